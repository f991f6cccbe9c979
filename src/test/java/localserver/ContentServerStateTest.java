package localserver;

import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.UserCenterApi;
import com.nortevio.data.yg.IDNum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the content server keeps in memory, through the app's APIs: users and SMS codes.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentServerStateTest {

    private static final String REFERER = "http://sms.referer.nocaptchacode";

    @Before
    public void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void usersAreFoundByTokenAndIdentification() {
        UserCenterApi api = ApiFactory.getUserCenterApi();
        api.getUserByToken("demo-token-1").toBlocking().single();
        assertEquals(401, httpCode(api.getUserByToken("no-such-token")));

        IDNum found = api.getIDNum("110101199001011237").toBlocking().single();
        assertTrue(found.isSuccess());
        assertEquals("13800000001", found.phone);
        assertFalse(api.getIDNum("110101199001011245").toBlocking().single().isSuccess());
    }

    @Test
    public void resetPasswordTakesOnlyTheCodeSent() {
        String tokenId = ApiFactory.getSmsVerifyApi().getVerifyWithReset(REFERER, "13800000001", "test", "2308", false, false)
                .toBlocking().single().data.token.id;
        String code = LocalServers.lastSmsCode("13800000001");

        UserCenterApi api = ApiFactory.getUserCenterApi();
        assertFalse(api.resetPassword("", code + "1", "654321", tokenId).toBlocking().single().isSuccess());
        assertTrue(api.resetPassword("", code, "654321", tokenId).toBlocking().single().isSuccess());
    }

    private static int httpCode(Observable<?> call) {
        try {
            call.toBlocking().single();
            return 200;
        } catch (RuntimeException e) {
            return ((HttpException) e.getCause()).code();
        }
    }
}
