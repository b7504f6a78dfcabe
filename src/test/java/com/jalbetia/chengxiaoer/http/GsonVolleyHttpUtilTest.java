package com.jalbetia.chengxiaoer.http;

import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.bean.AddOrderBean;
import com.jalbetia.chengxiaoer.bean.BaseObjectBean;
import com.jalbetia.chengxiaoer.bean.CouponByTypeBean;
import com.jalbetia.chengxiaoer.bean.YearCounponPayBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.HashMap;
import java.util.Map;
import static org.junit.Assert.*;

/** How requests are built (query, encoding, token) and signed, as the stand-in server reads them. */
@RunWith(RobolectricTestRunner.class)
public class GsonVolleyHttpUtilTest {
    private final Object[] got = new Object[1];

    private <T extends BaseObjectBean<?>> T await() throws Exception {
        TestSupport.waitFor(() -> got[0] != null);
        @SuppressWarnings("unchecked") T t = (T) got[0];
        got[0] = null;
        return t;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void requestsCarryParamsTokenAndSign() throws Exception {
        TestSupport.startServer();
        GsonVolleyHttpUtil.OnErrorListener err = e -> got[0] = new AddOrderBean();
        // a plain GET: the params after the constant's "?", and the token, so the server knows the user
        TestSupport.login("13900000621");
        GsonVolleyHttpUtil.addGet(SystemConst.AUTO_LOGIN, map("tell", SharedUtil.getPhoneNumber(), "userid", SharedUtil.getUserId()),
                new OnSuccessListener<AddOrderBean>() {
                    public void onSuccess(AddOrderBean b) { got[0] = b; }
                }, err, false);
        assertEquals(1, this.<AddOrderBean>await().getCodeState());

        // V3: appkey, timeStamp, nonce and sign, as a GET query and as a POST body
        GsonVolleyHttpUtil.addGetV3(SystemConst.GET_COUPON_BY_TYPE, map("type", "1"), new OnSuccessListener<CouponByTypeBean>() {
            public void onSuccess(CouponByTypeBean b) { got[0] = b; }
        }, err, false);
        CouponByTypeBean c = await();
        assertEquals(c.getMessage(), 1, c.getCodeState());
        assertFalse(c.getData().getContent().isEmpty());
        GsonVolleyHttpUtil.addPOSTV3(SystemConst.GET_YEAR_COUNPON_PAY, map("userid", SharedUtil.getUserId(), "amount", "99",
                "tacId", "1", "payType", "7", "token", SharedUtil.getTakon(), "openId", ""), new OnSuccessListener<YearCounponPayBean>() {
            public void onSuccess(YearCounponPayBean b) { got[0] = b; }
        }, err, false);
        YearCounponPayBean y = await();
        assertEquals(y.getMessage(), 1, y.getCodeState());
        assertFalse(y.getData().getPayInfo().isEmpty());
    }
}
