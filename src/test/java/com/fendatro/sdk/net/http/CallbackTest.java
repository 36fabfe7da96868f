package com.fendatro.sdk.net.http;

import static org.junit.Assert.assertEquals;

import com.fendatro.SDK;
import com.fendatro.json.JsonUtils;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.IPV;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.testsupport.SdkTestBase;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Callback.onAfter's classification of the replies the backend stand-in sends.
 */
public class CallbackTest extends SdkTestBase {

    private final List<String> events = new ArrayList<>();

    private class Recorder<T extends BaseData> extends Callback<T> {
        Recorder(Type type) {
            super(type);
        }

        @Override
        protected void onError(int code, String msg, String flag) {
            events.add("error " + code + " " + msg);
        }

        @Override
        protected void onErrorJavaBean(T bean) {
            events.add("bean " + bean.getMsg());
        }

        @Override
        protected void onNext(T response) {
            events.add(response instanceof IPV ? "next " + ((IPV) response).getInfo().getIpv4() : "next " + response.getSessionid());
        }
    }

    private void login(String password) {
        HttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", "player1")
                .addParams("pwd", password).addParams("type", "1").build()
                .execute(new Recorder<LoginReturn>(LoginReturn.class));
        waitFor(() -> !events.isEmpty());
    }

    @Test
    public void successReachesOnNextAndKeepsTheSession() {
        server.addAccount("player1", "secret1");
        login("secret1");
        assertEquals("next " + BaseInfo.tempPhpsessid, events.get(0));
        assertEquals(true, server.isSignedIn("player1"));
    }

    @Test
    public void otherRetRunsTheActionsThenTheErrorHooksWithTheBean() {
        server.addAccount("player1", "secret1");
        SDK.getInstance().getCallbackActions().add(data -> events.add("action " + data.getRet()));
        login("wrong");
        assertEquals("[action 0, error 0 密码错误, bean 密码错误]", events.toString());
        assertEquals("", BaseInfo.tempPhpsessid);
    }

    @Test
    public void repliesWithoutRetGive10010Or10011() {
        HttpUtils.getInstance().postBASE_URL().build().execute(new Recorder<BaseData>(BaseData.class));
        waitFor(() -> events.size() == 1);
        HttpUtils.getInstance().post().url(server.baseUrl() + "/page/agreement").build()
                .execute(new Recorder<BaseData>(BaseData.class));
        waitFor(() -> events.size() == 2);
        assertEquals("[error 10010 缺少do参数, error 10011 请求数据失败:null]", events.toString());
    }

    @Test
    public void encryptedEnvelopeIsDecryptedAndABadOneGives10011() {
        HttpUtils.getInstance().post().url(BaseService.COMMON_DOMAIN_IPV4 + "/mpsw/getIp.php").enableEncrypt(true)
                .build().execute(new Recorder<IPV>(IPV.class));
        waitFor(() -> events.size() == 1);
        HttpUtils.getInstance().postBASE_URL().addDo("news").enableEncrypt(true).build()
                .execute(new Recorder<BaseData>(BaseData.class));
        waitFor(() -> events.size() == 2);
        assertEquals("[next 127.0.0.1, error 10011 请求数据失败:news]", events.toString());
    }

    @Test
    public void encryptedSyncCallWithoutCallbackReturnsThePayload() {
        String json = HttpUtils.getInstance().post().url(BaseService.COMMON_DOMAIN_IPV4 + "/mpsw/getIp.php").enableEncrypt(true)
                .build().executeSync();
        assertEquals("127.0.0.1", ((IPV) JsonUtils.fromJson(json, IPV.class)).getInfo().getIpv4());
    }

    @Test
    public void mediaCallbackGives10011ForABodyThatIsNoEnvelope() {
        HttpUtils.getInstance().post().url(server.baseUrl() + "/page/agreement").enableEncrypt(true).build()
                .execute(new MediaCallback<BaseData>(BaseData.class) {
                    protected void onError(int code, String msg, String flag) {
                        events.add("error " + code);
                    }

                    protected void onNext(BaseData response) {
                        events.add("next");
                    }
                });
        waitFor(() -> !events.isEmpty());
        assertEquals("[error 10011]", events.toString());
    }

    @Test
    public void transportFailureGoesThroughOnFailure() {
        HttpUtils.getInstance().post().url(server.baseUrl() + "/missing").build()
                .execute(new Recorder<BaseData>(BaseData.class));
        waitFor(() -> !events.isEmpty());
        assertEquals("error 404 ", events.get(0).substring(0, 10));
    }
}
