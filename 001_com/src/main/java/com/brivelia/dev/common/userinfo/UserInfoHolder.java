/*
 * A plain, mutable record of a user's area, region, city and ISP, held as four public strings,
 * with a readable toString.
 */
package com.brivelia.dev.common.userinfo;

public final class UserInfoHolder {
    // 用户信息
    public static class  UserInfo {

        public String area;
        public String region;
        public String city;
        public String isp;

        public UserInfo(String area, String region, String city, String isp) {
            this.area = area;
            this.region = region;
            this.city = city;
            this.isp = isp;
        }

        @Override
        public String toString() {
            // A null field prints as null between the quotes.
            return "UserInfo{" +
                    "area='" + area + '\'' +
                    ", region='" + region + '\'' +
                    ", city='" + city + '\'' +
                    ", isp='" + isp + '\'' +
                    '}';
        }
    }
}
