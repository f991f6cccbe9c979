package com.nortevio.data;

/**
 * A trade plan users can join. The list shows plans of type 2 only; planStatus is 0 ended,
 * 1 open for entry, 2 running.
 */
public class TradePlan {
    public long id;
    public int type;
    public String name;
    public int planStatus;
    public int entryUserCount;
    public Ext ext;

    public static class Ext {
        public boolean isHotPlan;
        public boolean isCurrentUserJoined;
        /**
         * Percentage without the sign, e.g. "85"; plans are ranked by it.
         */
        public String correctRate;
        public String yieldRate;
        public String logoImageUrl;
        /**
         * The number of places; entryUserCount counts the taken ones.
         */
        public int sellCount;
        public String keyWord;
        public String operationCopy;
    }
}
