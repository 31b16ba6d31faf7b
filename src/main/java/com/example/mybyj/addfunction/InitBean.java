package com.example.mybyj.addfunction;

/**
 * Reply of GETINIT: whether the splash shows the ad (runStatus 1), its picture, and whether
 * tapping it opens its link (linkStatus 1).
 */
public class InitBean {

    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Gson fills these fields by name from the reply's data object; renaming one breaks parsing,
     * and absent keys stay 0 or null.
     */
    public static class DataBean {
        private int runStatus;
        private String imgUrl;
        private int linkStatus;
        private String linkUrl;
        private String id;

        public int getRunStatus() {
            return runStatus;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getLinkStatus() {
            return linkStatus;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getId() {
            return id;
        }
    }
}
