package com.dx168.efsmobile;

import android.content.Context;

import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.MessageProxy;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Waits for the servers' answers, letting the main looper run meanwhile.
 */
public class Waiting {

    /**
     * Fails when the condition does not hold within ten seconds, telling the latest toast.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("the latest toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    /**
     * Lets the quote feed store the quote server's categories.
     */
    public static void forCategories(final Context context) throws InterruptedException {
        MessageProxy.getInstance().syncCategories();
        until(() -> CategoryHelper.hasCategories(context));
    }
}
