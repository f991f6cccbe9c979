package localserver;

import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.JryApi;
import com.belromex.library.provider.UserCenterApi;
import com.nortevio.data.WarningSetting;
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
 * What the content server keeps in memory, through the app's APIs: users and SMS codes, and price
 * warnings.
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

    @Test
    public void warningsAreKeptPerDeviceUntilDeleted() {
        JryApi api = ApiFactory.getJryApi();
        Long id = api.saveWarningSetting("device-1", "AG", 7420, 7600, true).toBlocking().single().getId();
        assertEquals(id, api.getWarningSettingsOfSid("device-1", "AG").toBlocking().single().get(0).getId());
        assertTrue(api.getWarningSettingsOfSid("device-2", "AG").toBlocking().single().isEmpty());

        assertFalse(api.switchStatusOfWarningSetting(id, false, 7430).toBlocking().single().isOpen());
        WarningSetting updated = api.updateWarningSetting("device-1", id, 7440, 7700).toBlocking().single();
        assertEquals(7700, updated.getPriceTarget(), 0);
        assertEquals(7440, updated.getPriceNow(), 0);
        assertFalse(updated.isOpen());

        api.deleteWarningSettingById(id).toBlocking().single();
        assertTrue(api.getWarningSettingsOfSid("device-1", "AG").toBlocking().single().isEmpty());
        assertEquals(406, httpCode(api.switchStatusOfWarningSetting(id, true, 7450)));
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
