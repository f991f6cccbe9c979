package com.nortevio.data;

import com.nortevio.data.e.TopMessageType;

/**
 * A message shown as an image dialog over the home page; its type decides where a tap leads.
 */
public class TopMessage {
    private TopMessageType type = TopMessageType.NONE;
    private String imgUrl;
    private Detail detail;

    public TopMessageType getType() {
        return type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        /**
         * The plan a TRADE_PLAN message opens.
         */
        private TradePlan plan;
        /**
         * The page any other message opens, with its title.
         */
        private String url;
        private String title;

        public TradePlan getPlan() {
            return plan;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
