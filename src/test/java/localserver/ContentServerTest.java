package localserver;

import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.Domain;
import com.belromex.library.provider.MobileServiceApi;
import com.nortevio.data.CalendarHistory;
import com.nortevio.data.HomePopWindowMessage;
import com.nortevio.data.yg.ChatConfigInfo;
import com.nortevio.data.yg.NewFinanceCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The content server's data files, through the app's APIs: each answer holds the file's items
 * that the request's parameters select.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {

    @Before
    public void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void popUpIsTheOneForTheUserType() {
        HomePopWindowMessage guest = ApiFactory.getActivityApi().getHomePopWindow(0, 3, true).toBlocking().single();
        assertEquals(1, guest.getArticles().size());
        assertEquals("http://" + System.getProperty(Domain.LOCAL_SERVER) + "/images/popup/new-account.png", guest.getArticles().get(0).getAttributes().getImg());
        // The test environment's path carries the /mobile-content-client prefix.
        assertEquals(2, ApiFactory.getActivityApi().getHomePopWindowTest(1, 3, true).toBlocking().single().getArticles().size());
    }

    @Test
    public void theCalendarTakesTheDay() {
        MobileServiceApi api = ApiFactory.getMobileServiceApi();
        List<String> day = new ArrayList<>();
        // 2024-06-11 00:00:00 to 23:59:59 +08:00
        for (NewFinanceCalendar item : api.getFinanceCalendar("", 1718035200000L, 1718121599000L, 3).toBlocking().single()) {
            day.add(item.getEcTitle());
        }
        assertEquals(Arrays.asList("中国5月CPI年率", "美国5月CPI年率"), day);
    }

    @Test
    public void historiesAreTheLatestOfTheFigure() {
        List<String> times = new ArrayList<>();
        for (CalendarHistory history : ApiFactory.getQuotesApi().getCalendarHistories("us-cpi", 3).toBlocking().single()) {
            times.add(history.datetime);
        }
        assertEquals(Arrays.asList("2024-05-15 20:30", "2024-04-10 20:30", "2024-03-12 20:30"), times);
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
