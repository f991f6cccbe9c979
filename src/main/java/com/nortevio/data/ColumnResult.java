/*
 * Plain data holder for a column and the article fields that go with it. All state is in public
 * fields, with nested beans for the author, its tags, its linked columns and a set of attributes.
 * Nothing in the class reads, checks or converts its own values.
 */
package com.nortevio.data;

import java.util.List;

/**
 * 专栏
 */
public class ColumnResult {
    public int id;
    public String referenceId;
    public String img;
    public String title;
    public String introduction;
    public String publishStratgy;
    public String authorName;
    public int authorId;
    public int shareCount;
    public long publishTime;
    public int uv;
    public String subtitle;
    /**
     * Each tag is a ColumnResult.TagsBean, which holds an id, a name, a role and two time stamps.
     */
    public List<TagsBean> tags;
    public String state;
    public int status;
    public String content;
    public int hitCount;
    public long createTime;
    public long updateTime;
    public long publishTimeMs;
    public String category;
    public String referenceType;
    public String isImportant;

    public String pushContent;
    public String pushable;
    public long publishTimerTime;
    public long unPublishTimerTime;

    public String desc;
    public List<ColumnsBean> columns;

    public String referenceDesc;

    /**
     * author.attributes resolves to AuthorBean.AttributesBean, which holds only a logo. It is a
     * different type from the ColumnResult.AttributesBean used in the next field.
     */
    public AuthorBean author;
    public AttributesBean attributes;

    public static class AuthorBean {
        public int id;
        public String name;
        public String attrlogo;
        public String introduction;

        public long createTime;
        public long updateTime;

        public AttributesBean attributes;

        public static class AttributesBean {
            public String logo;
        }
    }

    public static class TagsBean {
        public int id;
        public long createTime;
        public long updateTime;
        public String name;
        public String role;
    }

    public static class ColumnsBean {
        public int id;
        public String name;
        public String introduction;
        public String remarks;
        /**
         * Inside ColumnsBean this name resolves to ColumnsBean.AttributesBean, which has no
         * fields, so an instance carries no values.
         */
        public AttributesBean attributes;
        public long createTime;
        public long updateTime;

        public static class AttributesBean {
        }
    }

    public static class AttributesBean {
        public String img;
        public String desc;
        public String isImportant;
        public String publishStratgy;

        public String pushContent;
        public String pushable;
        /**
         * These two timer fields are int here, while the outer ColumnResult declares fields with
         * the same names as long.
         */
        public int publishTimerTime;
        public int unPublishTimerTime;
        public String referenceId;
        public String referenceType;
        public String referenceDesc;
    }
}
