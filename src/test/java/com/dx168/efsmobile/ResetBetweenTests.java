package com.dx168.efsmobile;

import com.nortevio.quotation.MessageProxy;
import com.nortevio.tools.BusProvider;
import com.squareup.otto.Bus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric keeps the app's static state from one test to the next, where Android would start a
 * new process: before each test, no screen left open by an earlier test goes on hearing the bus or
 * the quote feed.
 */
public class ResetBetweenTests implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            for (String handlers : new String[]{"handlersByType", "producersByType"}) {
                Field field = Bus.class.getDeclaredField(handlers);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(BusProvider.getInstance())).clear();
            }
            Field feed = MessageProxy.class.getDeclaredField("instance");
            feed.setAccessible(true);
            if (feed.get(null) != null) {
                MessageProxy.getInstance().unsubscribe();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
