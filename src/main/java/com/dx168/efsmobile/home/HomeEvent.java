/*
 * Groups the event types that the home screens post on the shared Otto bus; each carries at most
 * one value, set at construction.
 */
package com.dx168.efsmobile.home;

import com.nortevio.quotation.Quote;

public class HomeEvent {

    public static class NewQuoteEvent {
        private Quote quote;

        public NewQuoteEvent(Quote quote) {
            this.quote = quote;
        }

        public Quote getQuote() {
            return quote;
        }
    }

    public static class AppBarExpandEvent{
        public boolean isExpand;
        public AppBarExpandEvent(boolean expand){
            isExpand = expand;
        }
    }

    public static class FingerLeaveEvent{

    }

    /**
     * ColumnFragment posts this after a reset load: true on completion, false on error.
     */
    public static class RefreshTabEvent{
        public boolean isSucceed;
        public RefreshTabEvent(boolean isSucceed) {
            this.isSucceed = isSucceed;
        }
    }

    public static class CustomQuoteChangeEvent{

    }
}
