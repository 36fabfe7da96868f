/*
 * Title bar view that inflates fendatro_title into itself, sets the title text and the inner bar
 * colour, and passes clicks on the back icon to an optional BackButtonLisenter set by the host.
 */
package com.fendatro.sdk.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

public class CustomTitle extends LinearLayout {

    private ImageView back;
    private TextView title;
    private RelativeLayout fendatro_title_rl;

    /**
     * Inflation happens in the constructor, so the setters below work as soon as the view exists.
     */
    public CustomTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Because attachToRoot is true, the layout's children are added to this LinearLayout, and
        // this view is returned and searched.
        View inflate = LayoutInflater.from(context).inflate(RUtils.addRInfo("layout", "fendatro_title"),this,true);
        fendatro_title_rl = inflate.findViewById(RUtils.addRInfo("id", "fendatro_title_rl"));
        title = inflate.findViewById(RUtils.addRInfo("id", "title"));
        back = inflate.findViewById(RUtils.addRInfo("id", "back"));
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before a listener is set do nothing.
                if (backButtonLisenter != null) {
                    backButtonLisenter.onBack();
                }
            }
        });
    }

    /**
     * Colors the inner bar rather than this layout. fendatro_title_rl is null until initView has run.
     */
    @Override
    public void setBackgroundColor(int color) {
        fendatro_title_rl.setBackgroundColor(color);
    }

    public void setTitle(String titleStr) {
        if (title != null) {
            title.setText(titleStr);
        }
    }

    public void setBackButtonLisenter(BackButtonLisenter backButtonLisenter) {
        this.backButtonLisenter = backButtonLisenter;
    }

    /**
     * Set through setBackButtonLisenter and read only when the back icon is clicked.
     */
    private BackButtonLisenter backButtonLisenter;

    public interface BackButtonLisenter{
        void onBack();
    }
}
