package localserver;

import com.belromex.library.provider.ApiFactory;
import com.nortevio.data.yg.ChatConfigInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The content server's chat accounts, through the app's API: each user gets its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {

    @Before
    public void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void chatConfigIsTheUsersAccount() {
        ChatConfigInfo mine = ApiFactory.getEasychatApi().getChatConfig("demo-token-1", "wx-union-demo-1").toBlocking().single();
        assertTrue(mine.isSuccess());
        assertEquals("efs-user-10001", mine.data.username);
        assertEquals("adviser-001", mine.data.adviser);
        assertFalse(ApiFactory.getEasychatApi().getChatConfig("other-token", "other-union").toBlocking().single().isSuccess());
    }
}
