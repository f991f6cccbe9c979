/*
 * Tests price warnings for PMEC.GDAG on WarningSettingActivity. @Before starts the local servers,
 * opens MainActivity, waits for categories and logs the user out. It posts a ShowWarningEvent on
 * the bus, builds the warnings screen from the intent MainActivity starts, and opens the add
 * panel. One test adds, switches off, edits and deletes a warning, checking each step on the
 * server through JryApi. The other checks that an empty or zero price is refused.
 */
package com.dx168.efsmobile.warning;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.JryApi;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.quote.QuoteDetail;
import com.dx168.efsmobile.quote.ShowWarningEvent;
import com.dx168.efsmobile.widgets.PreLoginWindow;
import com.nortevio.data.WarningSetting;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.TelephoneUtil;
import com.nortevio.tools.UserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WarningSettingFragmentTest {

    private WarningSettingActivity activity;
    private View screen;
    private TextView now;
    private EditText price;

    @Before
    public void openTheSilverWarnings() throws Exception {
        LocalServers.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waiting.forCategories(main);
        // The user is logged out before the warnings open, so the second add in the first test
        // asks for a login.
        UserHelper.getInstance(main).logout();
        Category silver = CategoryHelper.getCategoryById(main, "PMEC.GDAG");
        // As the quote detail's title asks for them
        BusProvider.getInstance().post(new ShowWarningEvent(silver, new QuoteDetail(new Quote(silver))));
        // MainActivity answers the posted event by starting the warnings activity. Its intent is
        // taken here.
        Intent warnings = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(WarningSettingActivity.class, warnings).setup().get();
        screen = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView();
        now = (TextView) screen.findViewById(R.id.tv_now);
        // Waits until the current price replaces the "--" placeholder and is not empty, since the
        // add panel copies it.
        Waiting.until(() -> !now.getText().toString().equals("--") && now.getText().length() > 0);
        screen.findViewById(R.id.rl_show_add_view).performClick();
        price = (EditText) screen.findViewById(R.id.et_price_editor);
        assertEquals(now.getText().toString(), price.getText().toString());
    }

    @Test
    public void warningIsAddedSwitchedEditedAndDeletedOnTheServer() throws Exception {
        // Aims 10 above the current price, so 4000.0 gives a target of 4010.0.
        final double target = Double.parseDouble(now.getText().toString()) + 10;
        price.setText(String.valueOf(target));
        screen.findViewById(R.id.btn_add_confirm).performClick();
        final JryApi api = ApiFactory.getJryApi();
        // Warnings are fetched by this encoded device id together with the category.
        final String device = TelephoneUtil.getEncodedDeviceId(activity);
        // Waits for the server to hold exactly one warning for this device and category.
        Waiting.until(() -> warnings(api, device).size() == 1);
        assertEquals(target, warnings(api, device).get(0).getPriceTarget(), 0);
        assertTrue(warnings(api, device).get(0).isOpen());

        final ListView list = (ListView) screen.findViewById(R.id.lv_settings);
        // the row takes the server's copy of the warning
        final String saved = activity.getString(R.string.save_success);
        // The row counts only once it has an id and the save toast has shown.
        Waiting.until(() -> list.getChildCount() == 1 && ((WarningSetting) list.getItemAtPosition(0)).getId() != null
                && saved.equals(ShadowToast.getTextOfLatestToast()));
        // Without a login, a second warning asks for one first.
        screen.findViewById(R.id.rl_show_add_view).performClick();
        // The popup is read from the application's shadow. It must be a showing PreLoginWindow,
        // while the add panel stays hidden.
        PopupWindow login = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(login instanceof PreLoginWindow && login.isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_add_setting).getVisibility());
        login.dismiss();
        // Switches the warning off, and the server's copy must turn closed.
        list.getChildAt(0).findViewById(R.id.tb_is_open).performClick();
        Waiting.until(() -> !warnings(api, device).get(0).isOpen());

        // Tapping the row opens its inline editor, which holds the price field and the update
        // buttons.
        list.getChildAt(0).performClick();
        ((EditText) list.getChildAt(0).findViewById(R.id.et_price_editor)).setText(String.valueOf(target + 10));
        list.getChildAt(0).findViewById(R.id.btn_update_confirm).performClick();
        // Exact double comparison: a 4010.0 target raised by 10 must come back as 4020.0.
        Waiting.until(() -> warnings(api, device).get(0).getPriceTarget() == target + 10);

        list.getChildAt(0).performClick();
        list.getChildAt(0).findViewById(R.id.btn_update_delete).performClick();
        final String deleted = activity.getString(R.string.delete_success);
        // Deletion counts only after its toast and an empty list. The server must then hold no
        // warnings either.
        Waiting.until(() -> deleted.equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 0);
        assertTrue(warnings(api, device).isEmpty());
    }

    @Test
    public void emptyOrNoPositivePriceIsRefused() {
        // Both an empty string and zero must give the illegal-price toast and leave the add panel
        // open.
        for (String wrong : new String[]{"", "0"}) {
            price.setText(wrong);
            screen.findViewById(R.id.btn_add_confirm).performClick();
            assertEquals(activity.getString(R.string.warning_error_illegal), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_add_setting).getVisibility());
        }
    }

    private static List<WarningSetting> warnings(JryApi api, String device) {
        // Blocks for the list call's single emission. single() fails if the observable emits none
        // or more than one item.
        return api.getWarningSettingsOfSid(device, "PMEC.GDAG").toBlocking().single();
    }
}
