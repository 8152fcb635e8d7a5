/*
 * Holds one promotion banner's settings, filled from a server JSON object and then passed on to a
 * banner screen. setData reads the JSON keys and turns the bannerType code, together with the
 * direction and location letters, into one of the EBannerType integers. It then calls
 * isEqualBannerType, which checks that integer against the device's current orientation. toString
 * renders the fields back as JSON text for logging. The nested interfaces hold integer constants
 * for banner layouts, the screens a banner is shown on, and the kinds of banner action.
 */
package com.ralvatix.promotion;

import android.content.res.Configuration;

import com.calsatra.bis.tool.GPLog;
import com.calsatra.bis.tool.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GPBanner {
    public static String TAG = "GPBanner";
    public String bannerID; // 배너식별자
    public String bannerName; // 배너 이름
    public int bannerType; //배너 형
    public String bannerURL; // 배너 주소
    public float showTime; // 배너폐쇄시간
    public String linkType; // 클릭 동작유형
    public String linkURL; // 동작할 주소
    /**
     * setData fills this from the JSON key isNotShow, not from a key of the same name.
     */
    public boolean showToday; // 하루의 내용을 표시
    /**
     * setData computes this once, for the orientation at that moment, and it is not refreshed when
     * the device rotates.
     */
    public boolean isSameBannerType; // 배너형이 같은지 여부

    /**
     * When true, isEqualBannerType returns true without looking at orientation; setData never sets
     * it, so it only has that effect if it is set before setData runs.
     */
    public boolean isWebviewType; // 직접적으로 url을 넣어 html형식으로 show하는 방식인지 여부

    /**
     * Starts with no layout type (0), an empty name and a showTime of zero, while the ID, URL and
     * link fields stay null until assigned.
     */
    public GPBanner() {
        this.bannerType = EBannerType.EBannerTypeNone;
        this.bannerName = "";
        this.showTime = 0;
        this.showToday = false;
        this.isSameBannerType = false;
        this.isWebviewType = false;
    }

    /**
     * Any missing or mistyped key throws JSONException, which is printed and swallowed. Fields
     * assigned before the failing key keep their new values, later ones keep their old values, and
     * isSameBannerType is not recomputed.
     */
    public void setData(JSONObject object) {
        try {
            String direction, location;
            // direction and location are read before any field is assigned, so if either key is
            // absent the object is left unchanged.
            direction = object.getString("direction");
            location = object.getString("location");
            this.bannerID = object.getString("promotionKey");
            this.showToday = object.getBoolean("isNotShow");
            this.showTime = (float) object.getDouble("closeDuration");
            this.bannerURL = object.getString("promotionUrl");
            // Reset before matching, so a type or a direction/location pair with no branch below
            // leaves the banner at EBannerTypeNone.
            this.bannerType = EBannerType.EBannerTypeNone;
            String type = object.getString("bannerType");
            // Example: bannerType "2" with direction "H" and location "F" becomes
            // EBannerTypeBigHorizontalCenterFull (8), while type "3" only accepts location "C", so
            // "3" with "F" stays 0.
            if (type.equals("1")) {
                if (direction.equals("V") && location.equals("T")) {
                    this.bannerType = EBannerType.EBannerTypeSlideVerticalTop;
                } else if (direction.equals("V") && location.equals("B")) {
                    this.bannerType = EBannerType.EBannerTypeSlideVerticalBottom;
                } else if (direction.equals("H") && location.equals("T")) {
                    this.bannerType = EBannerType.EBannerTypeSlideHorizontalTop;
                } else if (direction.equals("H") && location.equals("B")) {
                    this.bannerType = EBannerType.EBannerTypeSlideHorizontalBottom;
                }
            }
            else if (type.equals("2")) {
                if (direction.equals("V") && location.equals("C")) {
                    this.bannerType = EBannerType.EBannerTypeBigVerticalCenter;
                } else if (direction.equals("V") && location.equals("F")) {
                    this.bannerType = EBannerType.EBannerTypeBigVerticalCenterFull;
                } else if (direction.equals("H") && location.equals("C")) {
                    this.bannerType = EBannerType.EBannerTypeBigHorizontalCenter;
                } else if (direction.equals("H") && location.equals("F")) {
                    this.bannerType = EBannerType.EBannerTypeBigHorizontalCenterFull;
                }
            }
            else if (type.equals("3")) {
                if (direction.equals("V") && location.equals("C")) {
                    this.bannerType = EBannerType.EBannerTypeEndingVerticalCenter;
                } else if (direction.equals("H") && location.equals("C")) {
                    this.bannerType = EBannerType.EBannerTypeEndingHorizontalCenter;
                }
            }
            else if (type.equals("4")) {
                if (direction.equals("V") && location.equals("C")) {
                    this.bannerType = EBannerType.EBannerTypeWebVerticalCenter;
                } else if (direction.equals("V") && location.equals("F")) {
                    this.bannerType = EBannerType.EBannerTypeWebVerticalCenterFull;
                } else if (direction.equals("H") && location.equals("C")) {
                    this.bannerType = EBannerType.EBannerTypeWebHorizontalCenter;
                } else if (direction.equals("H") && location.equals("F")) {
                    this.bannerType = EBannerType.EBannerTypeWebHorizontalCenterFull;
                }
            }

            // Must run after bannerType is chosen, because the orientation check compares that
            // integer rather than the raw letters.
            this.isSameBannerType = isEqualBannerType(direction, location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("bannerName", this.bannerName);
            object.put("bannerType", String.format("%d", this.bannerType));
            object.put("showTime", String.format("%f", this.showTime));
            object.put("showToday", String.format("%b", this.showToday));
            object.put("isSameBannerType", String.format("%b", this.isSameBannerType));
            if (this.bannerID != null && this.bannerID.length() > 0) object.put("bannerID", this.bannerID);
            if (this.bannerURL != null && this.bannerURL.length() > 0) object.put("bannerURL", this.bannerURL);
            if (this.linkType != null && this.linkType.length() > 0) object.put("linkType", this.linkType);
            if (this.linkURL != null && this.linkURL.length() > 0) object.put("linkURL", this.linkURL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    public boolean isSameBannerType() {
        return isSameBannerType;
    }

    /**
     * direction and location are only checked for emptiness; the match itself is made on
     * bannerType, so EBannerTypeNone yields false in every orientation unless isWebviewType is
     * set.
     */
    private boolean isEqualBannerType (String direction, String location) {
        if (this.isWebviewType) return true;
        if (direction == null || direction.length() <= 0) return false;
        if (location == null || location.length() <= 0) return false;

        // Orientation is read at call time, and any value other than portrait, including
        // undefined, takes the horizontal branch.
        int orientation = Util.getContext().getResources().getConfiguration().orientation;
        GPLog.pushLog("[isEqualBannerType] orientation : " + orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.bannerType == EBannerType.EBannerTypeSlideVerticalTop
                    || this.bannerType == EBannerType.EBannerTypeSlideVerticalBottom
                    || this.bannerType == EBannerType.EBannerTypeBigVerticalCenter
                    || this.bannerType == EBannerType.EBannerTypeBigVerticalCenterFull
                    || this.bannerType == EBannerType.EBannerTypeWebVerticalCenter
                    || this.bannerType == EBannerType.EBannerTypeWebVerticalCenterFull
                    || this.bannerType == EBannerType.EBannerTypeEndingVerticalCenter) return true;
            else return false;
        }
        else {
             if (this.bannerType == EBannerType.EBannerTypeSlideHorizontalTop
                    || this.bannerType == EBannerType.EBannerTypeSlideHorizontalBottom
                    || this.bannerType == EBannerType.EBannerTypeBigHorizontalCenter
                    || this.bannerType == EBannerType.EBannerTypeBigHorizontalCenterFull
                     || this.bannerType == EBannerType.EBannerTypeWebHorizontalCenter
                     || this.bannerType == EBannerType.EBannerTypeWebHorizontalCenterFull
                     || this.bannerType == EBannerType.EBannerTypeEndingHorizontalCenter) return true;
            else return false;
        }
    }

    /**
     * The web codes are not numbered in declared order: vertical center is 9, horizontal center
     * 10, vertical full 11 and horizontal full 12.
     */
    public interface EBannerType {
        int EBannerTypeNone = 0;

        int EBannerTypeSlideVerticalTop = 1;
        int EBannerTypeSlideVerticalBottom = 2;

        int EBannerTypeSlideHorizontalTop = 3;
        int EBannerTypeSlideHorizontalBottom = 4;

        int EBannerTypeBigVerticalCenter = 5;
        int EBannerTypeBigVerticalCenterFull = 6;

        int EBannerTypeBigHorizontalCenter = 7;
        int EBannerTypeBigHorizontalCenterFull = 8;

        int EBannerTypeWebVerticalCenter = 9;
        int EBannerTypeWebVerticalCenterFull = 11;

        int EBannerTypeWebHorizontalCenter = 10;
        int EBannerTypeWebHorizontalCenterFull = 12;

        int EBannerTypeEndingVerticalCenter = 13;
        int EBannerTypeEndingHorizontalCenter = 14;
    }

    public interface EBannerShowType {
        int EBannerShowTypeLogin = 1;
        int EBannerShowTypeMain = 2;
        int EBannerShowTypeShop = 3;
        int EBannerShowTypeEnd = 4;

        int EBannerShowTypeIngame = 5;
    }

    public interface EBannerActionType {
        int EBannerActionTypeShow = 0;
        int EBannerActionTypeLinkTouch = 1;
        int EBannerActionTypeLinkPayment = 2;
    }
}
