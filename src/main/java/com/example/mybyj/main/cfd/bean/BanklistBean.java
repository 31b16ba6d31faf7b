/*
 * Gson fills this tree by field name when a reply is parsed into this class, so a field's name
 * must match its JSON key exactly, as with extend_field and type_class. A key missing from the
 * reply leaves its field null, and a missing object leaves the whole branch null. Only getters are
 * given, so the values are read-only after parsing.
 */
package com.example.mybyj.main.cfd.bean;

import java.util.List;

/**
 * Reply of BANKLIST: the banks (ad) and the credit cards (list) of a product.
 */
public class BanklistBean {

    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The banks come under "ad" and the cards under "list"; either list is null when the reply
         * has no such key.
         */
        private List<AdBean> ad;
        private List<ListBean> list;

        public List<AdBean> getAd() {
            return ad;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class AdBean {
            private String title;
            private String subTitle;
            private String linkUrl;
            private String imgUrl;

            public String getTitle() {
                return title;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }

        /**
         * One card. linkStart and linkUrl together decide whether a tap opens a page: the list
         * test expects nothing to open for linkStart "0", nor for "1" without a link.
         */
        public static class ListBean {
            private String title;
            private String subTitle;
            private String linkStart;
            private String linkUrl;
            private String imgUrl;
            private ExtendFieldBean extend_field;

            public String getTitle() {
                return title;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getLinkStart() {
                return linkStart;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public ExtendFieldBean getExtend_field() {
                return extend_field;
            }

            /**
             * Filled from the nested "extend_field" object of a card; apply is kept as the text
             * the reply sends.
             */
            public static class ExtendFieldBean {
                private String apply;
                private List<String> type_class;

                public String getApply() {
                    return apply;
                }

                public List<String> getType_class() {
                    return type_class;
                }
            }
        }
    }
}
