/*
 * Lets a user recover an account name, either by phone number plus SMS verification code or by
 * real name plus ID card number, chosen with two radio buttons. A lookup button sends the chosen
 * fields to the server, which returns a list of account names. The first name fills the account
 * field, and a dropdown popup offers the others. The search button then closes this dialog and
 * opens SearchAccountTipsDialog with the chosen account and mode. The click handlers share the
 * mode flag, the fetched account list and the lazily built popup, so a lookup must succeed before
 * the dropdown opens or the search can go ahead.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.SearchAccount;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;
import com.fendatro.sdk.widget.CustomEditText;

import java.util.Collections;
import java.util.List;

/**
 * One onClick handles every clickable view, telling them apart by identity comparison against the
 * stored fields.
 */
public class SearchAccountDialog extends BaseDialogFragment implements
		View.OnClickListener {
	private TextView fendatro_btn_get_account;// 获取账号列表
	private CountDownTimerButton fendatro_btn_getverificationcode; // 获取验证码
	private Button fendatro_btn_search_account;// 找回账号
	private TextView fendatro_account_input;
	private ImageView fendatro_account_login_more;// 下拉按钮

	/**
	 * Null until a lookup succeeds, and reset to null by clearAllText. The adapter reads this list
	 * directly rather than a copy, and row clicks reorder it in place.
	 */
	private List<String> accountList;
	private LoginHistoryAdapter mAdapter;
	private ListView mListView;

	private LinearLayout fendatro_ll_card;// 整条身份证布局
	private LinearLayout fendatro_ll_name;// 整条姓名布局
	private LinearLayout fendatro_ll_getaccount;// 获取账号布局
	private LinearLayout fendatro_ll_code;// 整条验证码布局
	private LinearLayout fendatro_ll_phone;

	private CustomEditText fendatro_phonenum_input;// 手机号
	private EditText fendatro_verificationcode_input;// 验证码
	private CustomEditText fendatro_name_input;// 姓名
	private CustomEditText fendatro_card_input;// 身份证

	private RadioButton fendatro_rb_select_phone;// 选择 手机方式
	private RadioButton fendatro_rb_select_card;// 选择 身份证方式

	private ImageView fendatro_btn_login_back; // 返回界面

	/**
	 * Selects both the lookup that onClick runs and the mode passed to the tips dialog; it starts
	 * in phone mode, which matches the phone and code rows.
	 */
	private int searchAccountWay = SEARCH_ACCOUNT_BY_PHONE;// 默认通过手机号获取账号
	private static final int SEARCH_ACCOUNT_BY_PHONE = 1;// 通过手机方式搜索账号
	private static final int SEARCH_ACCOUNT_BY_CARD = 2;// 通过身份证方式搜索账号

	@Override
	public void initView(View view) {
		// Back key and outside touches do not close the dialog, so it closes only through the back
		// button or a successful search.
		setCancelable(false);

		fendatro_ll_phone = view.findViewById(RUtils.addRInfo(
				"id", "fendatro_ll_phone"));

		fendatro_ll_code = view.findViewById(RUtils.addRInfo("id",
				"fendatro_ll_code"));

		fendatro_ll_name = view.findViewById(RUtils.addRInfo("id",
				"fendatro_ll_name"));
		fendatro_ll_card = view.findViewById(RUtils.addRInfo("id",
				"fendatro_ll_card"));

		fendatro_ll_getaccount = view.findViewById(RUtils.addRInfo(
				"id", "fendatro_ll_getaccount"));

		fendatro_phonenum_input = view.findViewById(RUtils
				.addRInfo("id", "fendatro_phonenum_input"));

		fendatro_verificationcode_input = view.findViewById(RUtils
				.addRInfo("id", "fendatro_verificationcode_input"));
		fendatro_btn_getverificationcode = view
				.findViewById(RUtils.addRInfo("id",
						"fendatro_btn_getverificationcode"));
		// Only the views that get listeners or are read later are kept in fields; all are resolved
		// by resource type and name through RUtils.addRInfo.
		fendatro_btn_getverificationcode.setOnClickListener(this);

		fendatro_name_input = view.findViewById(RUtils.addRInfo(
				"id", "fendatro_name_input"));

		fendatro_card_input = view.findViewById(RUtils.addRInfo(
				"id", "fendatro_card_input"));

		fendatro_account_input = view.findViewById(RUtils.addRInfo("id",
				"fendatro_account_input"));

		fendatro_rb_select_phone = view.findViewById(RUtils
				.addRInfo("id", "fendatro_rb_select_phone"));
		fendatro_rb_select_phone.setOnClickListener(this);

		fendatro_rb_select_card = view.findViewById(RUtils.addRInfo(
				"id", "fendatro_rb_select_card"));
		fendatro_rb_select_card.setOnClickListener(this);

		fendatro_account_login_more = view.findViewById(RUtils
				.addRInfo("id", "fendatro_account_login_more"));
		fendatro_account_login_more.setOnClickListener(this);

		fendatro_btn_get_account = view.findViewById(RUtils.addRInfo(
				"id", "fendatro_btn_get_account"));
		fendatro_btn_get_account.setOnClickListener(this);

		fendatro_btn_search_account = view.findViewById(RUtils.addRInfo(
				"id", "fendatro_btn_search_account"));
		fendatro_btn_search_account.setOnClickListener(this);

		fendatro_btn_login_back = view.findViewById(RUtils.addRInfo(
				"id", "fendatro_btn_login_back"));
		fendatro_btn_login_back.setOnClickListener(this);

	}

	/**
	 * 清空所有输入及账号列表
	 */
	private void clearAllText() {
		// Switching modes wipes every input, including the hidden mode's fields, so stale values
		// never reach the server.
		fendatro_phonenum_input.setText("");
		fendatro_verificationcode_input.setText("");
		fendatro_name_input.setText("");
		fendatro_card_input.setText("");
		fendatro_account_input.setText("");
		// With the list null, clickLoginMore returns early until a new lookup succeeds; pop and
		// mAdapter are kept and reused.
		accountList = null;
	}

	@Override
	public void onClick(View v) {
		if (v == fendatro_rb_select_phone) {// 选择手机
			// Tapping the already selected radio button does nothing, so the user's typed input
			// survives.
			if (searchAccountWay != SEARCH_ACCOUNT_BY_PHONE) {
				searchAccountWay = SEARCH_ACCOUNT_BY_PHONE;
				fendatro_ll_phone.setVisibility(View.VISIBLE);
				fendatro_ll_code.setVisibility(View.VISIBLE);

				fendatro_ll_name.setVisibility(View.GONE);
				fendatro_ll_card.setVisibility(View.GONE);
				clearAllText();
			}
		} else if (v == fendatro_rb_select_card) {// 选择身份证
			if (searchAccountWay != SEARCH_ACCOUNT_BY_CARD) {
				searchAccountWay = SEARCH_ACCOUNT_BY_CARD;
				fendatro_ll_phone.setVisibility(View.GONE);
				fendatro_ll_code.setVisibility(View.GONE);

				fendatro_ll_name.setVisibility(View.VISIBLE);
				fendatro_ll_card.setVisibility(View.VISIBLE);
				clearAllText();
			}
		} else if (v == fendatro_account_login_more) {// 点击下拉
			clickLoginMore();
		} else if (v == fendatro_btn_get_account) {// 根据身份证/手机号 获取属于该账号下的所有账号
			// Any mode other than phone is treated as the ID card mode.
			if (searchAccountWay == SEARCH_ACCOUNT_BY_PHONE) {// 选择手机获取账号列表
				getAccountListByPhone();
			} else {// 选择身份证获取账号列表
				getAccountListByCard();
			}
		} else if (v == fendatro_btn_getverificationcode) {// 获取验证码
			getVerificationCode();
		} else if (v == fendatro_btn_search_account) {// 找回账号
			goGetAccount();
		} else if (v == fendatro_btn_login_back) {// 返回
			// The back button closes the dialog, and onDismiss then stops the code countdown.
			dismissAllowingStateLoss();
		}
	}

	/**
	 * Built on the first dropdown click and reused after that; the adapter also reads it to close
	 * the list when it empties.
	 */
	private PopupWindow pop;

	/**
	 * 点击下拉按钮，弹出账号列表
	 */
	private void clickLoginMore() {
		// The dropdown opens only with two or more accounts, because a single result is already
		// shown in the account field.
		if (accountList == null || accountList.size() <= 1) {
			return;
		}
		if (pop == null) {
			// The list view is built only once; the empty header and footer views, with their
			// dividers enabled, put a divider above the first row and below the last.
			if (mAdapter == null) {
				mAdapter = new LoginHistoryAdapter();
				mListView = new ListView(mContext);
				mListView.setFooterDividersEnabled(true);
				mListView.setDivider(mContext.getResources().getDrawable(
						RUtils.addRInfo("drawable", "fendatro_divider")));
				mListView.setHeaderDividersEnabled(true);
				mListView.addHeaderView(new View(mContext));
				mListView.addFooterView(new View(mContext));
				mListView.setAdapter(mAdapter);
			}
			Log.i("pop == null");
			// The popup is as wide as the account row and 3.5 times the account field's height,
			// truncated to int; for example, a 41 px field gives 143.5, so 143 px.
			pop = new PopupWindow(mListView,
					fendatro_ll_getaccount.getWidth(), (int) (fendatro_account_input
							.getHeight() * 3.5));
			// Being outside-touchable and focusable, with a transparent background, lets a tap
			// outside the popup close it.
			pop.setOutsideTouchable(true);
			ColorDrawable drawble = new ColorDrawable(Color.TRANSPARENT);
			pop.setFocusable(true);

			pop.setBackgroundDrawable(drawble);
			pop.showAsDropDown(fendatro_account_input);
			// Runs on every close, whether by outside tap or row pick, so the arrow icon goes back
			// to pointing down.
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					Log.i("isShow dismiss");
					fendatro_account_login_more
							.setImageResource(RUtils.addRInfo("drawable",
									"fendatro_login_dropdown_icon"));
				}
			});
			fendatro_account_login_more.setImageResource(RUtils.addRInfo(
					"drawable", "fendatro_login_dropup_icon"));
		} else {
			// Later clicks toggle the same popup instead of building a new one.
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				Log.i("!isShow");
				pop.showAsDropDown(fendatro_account_input);
				fendatro_account_login_more.setImageResource(RUtils.addRInfo(
						"drawable", "fendatro_login_dropup_icon"));
			}
		}

	}

	/**
	 * 获取账号
	 */
	private void goGetAccount() {
		String account = fendatro_account_input.getText().toString();
		// An empty account field only shows a toast; the dialog stays open.
		if (TextUtils.isEmpty(account)) {
			ToastUtils.toastShow(mContext, "账号不能为空");
			return;
		} else {
			// This dialog is closed before the tips dialog is shown, and the tips dialog receives
			// the account under "account" and the mode under "searchAccountWay".
			dismissAllowingStateLoss();
			SearchAccountTipsDialog searchAccountTipsDialog = new SearchAccountTipsDialog();
			Bundle bundle = new Bundle();
			bundle.putString("account", account);
			if (searchAccountWay == SEARCH_ACCOUNT_BY_PHONE) {
				bundle.putInt("searchAccountWay", SEARCH_ACCOUNT_BY_PHONE);
			} else {
				bundle.putInt("searchAccountWay", SEARCH_ACCOUNT_BY_CARD);
			}

			searchAccountTipsDialog.setArguments(bundle);
			searchAccountTipsDialog.show(mContext.getFragmentManager(),
					"searchAccountTipsDialog");
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Stops the countdown so it does not keep running after the dialog has gone.
		fendatro_btn_getverificationcode.stopTimer();// 关闭
	}

	/**
	 * 获取验证码
	 */
	private void getVerificationCode() {

		String phone = fendatro_phonenum_input.getText().toString();
		// Only the phone field is checked here; the code is requested before the lookup, which
		// then needs both values.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.toastShow(mContext, "手机号不能为空");
			return;
		}
		HttpUtils.getInstance().postBASE_URL()
				.addDo("getUsernameByMobileCode").addParams("phone", phone)
				.isShowprogressDia(mContext, true, "验证码发送中").build()
				.execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {

					@Override
					protected void onNext(GetVerificationCodeResult t) {
						// The countdown starts only after the server confirms the send. This
						// callback overrides no onError, unlike the two lookups.
						fendatro_btn_getverificationcode
								.startTimer();
						ToastUtils.toastShow(mContext, "发送验证码成功");
					}
				});
	}

	/**
	 * 根据手机号获取账号
	 */
	private void getAccountListByPhone() {
		String phone = fendatro_phonenum_input.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.toastShow(mContext, "手机号不能为空");
			return;
		}
		String code = fendatro_verificationcode_input.getText().toString();
		// Phone lookup needs both the phone number and the received code, which are sent as
		// "phone" and "code".
		if (TextUtils.isEmpty(code)) {
			ToastUtils.toastShow(mContext, "验证码不能为空");
			return;
		}
		HttpUtils.getInstance().postBASE_URL()
				.isShowprogressDia(mContext, true, "请稍等")
				.addDo("getUsernameByMobile").addParams("phone", phone)
				.addParams("code", code).build()
				.execute(new Callback<SearchAccount>(SearchAccount.class) {

					@Override
					protected void onError(int ret, String msg, String requestId) {
						// Server errors are shown as the server's own message; the list and the
						// account field keep their previous values.
						ToastUtils.toastShow(mContext, msg);
					}

					@Override
					protected void onNext(SearchAccount searchAccount) {
						// Replaces the whole list with the server's list. When that list is null
						// or empty, the account field keeps its old text.
						accountList = searchAccount.getInfo().getUserList();
						if (accountList != null && accountList.size() > 0) {
							fendatro_account_input.setText(accountList.get(0));
						}

					}

				});
	}

	/**
	 * 根据身份证获取账号
	 */
	private void getAccountListByCard() {
		// ID card lookup needs the name and the card number, which are sent as "true_name" and
		// "id_card".
		String name = fendatro_name_input.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.toastShow(mContext, "姓名不能为空");
			return;
		}
		String card = fendatro_card_input.getText().toString();
		if (TextUtils.isEmpty(card)) {
			ToastUtils.toastShow(mContext, "身份证号不能为空");
			return;
		}
		HttpUtils.getInstance().postBASE_URL()
				.isShowprogressDia(mContext, true, "请稍等")
				.addDo("getUsernameByIdcard").addParams("true_name", name)
				.addParams("id_card", card).build()
				.execute(new Callback<SearchAccount>(SearchAccount.class) {

					@Override
					protected void onError(int ret, String msg, String requestId) {
						ToastUtils.toastShow(mContext, msg);
					}

					@Override
					protected void onNext(SearchAccount searchAccount) {
						// Same handling as the phone lookup: the list is replaced and its first
						// entry fills the account field.
						accountList = searchAccount.getInfo().getUserList();
						if (accountList != null && accountList.size() > 0) {
							fendatro_account_input.setText(accountList.get(0));
						}
					}

				});
	}

	@Override
	public String getLayoutId() {
		// The name of the layout resource this dialog shows.
		return "fendatro_dialog_search_account";
	}

	/**
	 * Renders accountList rows for the popup, reading the outer fields accountList, pop, mAdapter
	 * and fendatro_account_input directly.
	 */
	class LoginHistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		public LoginHistoryAdapter() {
		}

		@Override
		public int getCount() {
			// An emptied list closes the popup, so no empty dropdown stays on screen.
			if (accountList.size() == 0) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
			return accountList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows take their text straight from accountList, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String account = accountList.get(position);
			Holder holder;
			// New rows are inflated and their views are cached in a Holder stored as the row's
			// tag; recycled rows reuse that Holder.
			if (convertView == null) {
				convertView = mInflater.inflate(RUtils.addRInfo("layout",
						"fendatro_serach_login_history_popup"), null);
				holder = new Holder();
				holder.iv_account = convertView.findViewById(RUtils
						.addRInfo("id", "iv_account"));
				holder.accountTextView = convertView
						.findViewById(RUtils.addRInfo("id",
								"fendatro_history_account"));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (holder != null) {
				// The row and both child views get the position as their id.
				convertView.setId(position);
				holder.setId(position);
				// The click listener goes on the text view's parent, so the whole row is tappable,
				// and each bind replaces the previous listener with one holding this position and
				// account.
				holder.accountTextView.setText(account);
				((View) holder.accountTextView.getParent())
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A picked entry moves to the front: it is removed, appended, and
								// then the list is reversed. For example, picking "b" at position
								// 1 of [a, b, c] gives [a, c], then [a, c, b], then [b, c, a], so
								// the other entries also swap order.
								pop.dismiss();
								fendatro_account_input.setText(account);
								accountList.remove(position);
								accountList.add(account);
								Collections.reverse(accountList);
								mAdapter.notifyDataSetChanged();
							}
						});
			}
			return convertView;
		}

		/**
		 * Holds the two row views found at inflation time, so recycled rows skip findViewById.
		 */
		class Holder {
			TextView accountTextView;
			ImageView iv_account;

			void setId(int i) {
				accountTextView.setId(i);
				iv_account.setId(i);
			}
		}
	}

}
