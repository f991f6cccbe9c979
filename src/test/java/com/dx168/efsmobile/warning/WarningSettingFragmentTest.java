package com.dx168.efsmobile.warning;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.JryApi;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.quote.QuoteDetail;
import com.nortevio.data.WarningSetting;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.TelephoneUtil;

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

@RunWith(RobolectricTestRunner.class)
public class WarningSettingFragmentTest {

    private BaseActivity activity;
    private View screen;
    private TextView now;
    private EditText price;

    @Before
    public void openTheSilverWarnings() throws Exception {
        LocalServers.start();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Waiting.forCategories(activity);
        Category silver = CategoryHelper.getCategoryById(activity, "PMEC.GDAG");
        WarningSettingFragment fragment = new WarningSettingFragmentBuilder(silver, new QuoteDetail(new Quote(silver))).build();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        screen = fragment.getView();
        now = (TextView) screen.findViewById(R.id.tv_now);
        Waiting.until(() -> !now.getText().toString().equals("--") && now.getText().length() > 0);
        screen.findViewById(R.id.rl_show_add_view).performClick();
        price = (EditText) screen.findViewById(R.id.et_price_editor);
        assertEquals(now.getText().toString(), price.getText().toString());
    }

    @Test
    public void warningIsAddedSwitchedAndDeletedOnTheServer() throws Exception {
        final double target = Double.parseDouble(now.getText().toString()) + 10;
        price.setText(String.valueOf(target));
        screen.findViewById(R.id.btn_add_confirm).performClick();
        final JryApi api = ApiFactory.getJryApi();
        final String device = TelephoneUtil.getEncodedDeviceId(activity);
        Waiting.until(() -> warnings(api, device).size() == 1);
        assertEquals(target, warnings(api, device).get(0).getPriceTarget(), 0);
        assertTrue(warnings(api, device).get(0).isOpen());

        final ListView list = (ListView) screen.findViewById(R.id.lv_settings);
        // the row takes the server's copy of the warning
        Waiting.until(() -> list.getChildCount() == 1 && ((WarningSetting) list.getItemAtPosition(0)).getId() != null);
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.tb_is_open).performClick();
        Waiting.until(() -> !warnings(api, device).get(0).isOpen());

        list.getChildAt(0).performClick();
        list.getChildAt(0).findViewById(R.id.btn_update_delete).performClick();
        final String deleted = activity.getString(R.string.delete_success);
        Waiting.until(() -> deleted.equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 0);
        assertTrue(warnings(api, device).isEmpty());
    }

    @Test
    public void emptyOrNoPositivePriceIsRefused() {
        for (String wrong : new String[]{"", "0"}) {
            price.setText(wrong);
            screen.findViewById(R.id.btn_add_confirm).performClick();
            assertEquals(activity.getString(R.string.warning_error_illegal), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_add_setting).getVisibility());
        }
    }

    private static List<WarningSetting> warnings(JryApi api, String device) {
        return api.getWarningSettingsOfSid(device, "PMEC.GDAG").toBlocking().single();
    }
}
