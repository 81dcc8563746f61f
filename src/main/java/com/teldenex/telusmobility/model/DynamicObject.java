/*
 * Holds a flat set of configuration strings that Gson fills from JSON through the dotted
 * @SerializedName keys, and that Android can carry between components as a Parcelable. One shared
 * instance lives in a static field. getDynamicObjectInstance creates it empty on first use, and
 * setDynamicTextObject later swaps a populated object into that field, so the getter must run
 * before any swap. Every value is stored as a String, including those whose names suggest minutes,
 * flags or lists, and nothing in this class parses them. The Parcel constructor and writeToParcel
 * move the fields in one fixed order that both sides must share.
 */
package com.teldenex.telusmobility.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.teldenex.telusmobility.businesslayer.INotifyObject;

public class DynamicObject implements Parcelable, INotifyObject {

    /**
     * The shared object. It is only read or replaced under the DynamicObject.class lock: the
     * static synchronized getter takes that lock implicitly, and setDynamicTextObject takes it
     * with an explicit synchronized block, so both paths serialize on the same monitor.
     */
    private static DynamicObject instance;

    /**
     * This is the only field with an initializer. An object built through the private no-arg
     * constructor starts with an empty string here rather than null, and keeps it if the JSON
     * lacks this key. Every other field starts as null. A parcel-built object takes whatever
     * string was written, which may be null.
     */
    @SerializedName("config.var.DynamicTextRefreshPeriod")
    private String DynamicTextRefreshPeriod = "";

    /**
     * Like every cacheTimer field, this is kept as the exact text received. This class never
     * converts it to a number, so a non-numeric value passes through unchanged.
     */
    @SerializedName("config.var.cacheTimerInMinutesForRegisteredCreditCard")
    private String cacheTimerInMinutesForRegisteredCreditCard;

    /**
     * A single string holding whatever combined value the JSON supplies. It is not split or
     * validated here.
     */
    @SerializedName("config.var.creditCardTopUpAmountsAndExpirations")
    private String creditCardTopUpAmountsAndExpirations;

    /**
     * Language variants are mapped by key suffix: a .en or .fr key fills its own field. This
     * English share link keeps an unsuffixed field name even though its key ends in .en.
     */
    @SerializedName("config.var.telusShareTwitterUrl.en")
    private String telusShareTwitterUrl;

    @SerializedName("config.var.telusVisitUsUrl.fr")
    private String telusVisitUsUrl_fr;

    @SerializedName("config.var.cacheTimerInMinutesForPostPaidContractStatus")
    private String cacheTimerInMinutesForPostPaidContractStatus;

    @SerializedName("config.var.telusCommunityUrl.fr")
    private String telusCommunityUrl_fr;

    @SerializedName("config.var.cacheTimerInMinutesForPostPaidBill")
    private String cacheTimerInMinutesForPostPaidBill;

    @SerializedName("config.var.prepaidHelpUrl")
    private String prepaidHelpUrl;

    @SerializedName("config.var.registerPortal.fr")
    private String registerPortal_fr;

    @SerializedName("config.var.cacheTimerInMinutesForPrePaidBalance")
    private String cacheTimerInMinutesForPrePaidBalance;

    /**
     * Stored as one string. Splitting it into separate codes, if needed, is up to the reader.
     */
    @SerializedName("config.var.favouritesFeatureSocCodes")
    private String favouritesFeatureSocCodes;

    @SerializedName("config.var.telusTwitterUrl.fr")
    private String telusTwitterUrl_fr;

    @SerializedName("config.var.tpTimestamp")
    private String tpTimestamp;

    /**
     * The unsuffixed key maps to its own field, separate from the .en and .fr portal keys. A
     * response may therefore fill any mix of the three fields, and no getter falls back from one
     * to another.
     */
    @SerializedName("config.var.registerPortal")
    private String registerPortal;

    @SerializedName("config.var.cacheTimerInMinutesForRatePlanAndAddons")
    private String cacheTimerInMinutesForRatePlanAndAddon;

    @SerializedName("config.var.cacheTimerInMinutesForPrePaidUsage")
    private String cacheTimerInMinutesForPrePaidUsage;

    @SerializedName("config.var.telusShareTwitterUrl.fr")
    private String telusShareTwitterUrl_fr;

    @SerializedName("config.var.telusShareFBUrl.fr")
    private String telusShareFBUrl_fr;

    @SerializedName("config.var.usageWarning")
    private String usageWarning;

    @SerializedName("config.var.telusCommunityUrl_en")
    private String telusCommunityUrl_en;

    @SerializedName("config.var.telusVisitUsUrl.en")
    private String telusVisitUsUrl_en;

    @SerializedName("config.var.telusShareFBUrl.en")
    private String telusShareFBUrl_en;

    /**
     * A text value, not a boolean. Any comparison against expected strings has to be done by the
     * caller.
     */
    @SerializedName("config.var.automaticLoginAllowed")
    private String automaticLoginAllowed;

    @SerializedName("config.var.postpaidHelpUrl")
    private String postpaidHelpUrl;

    @SerializedName("config.var.cacheTimerInMinutesForFavourites")
    private String cacheTimerInMinutesForFavourites;

    @SerializedName("config.var.telusTwitterUrl.en")
    private String telusTwitterUrl_en;

    @SerializedName("config.var.cacheTimerInMinutesForPostPaidUsage")
    private String cacheTimerInMinutesForPostPaidUsage;

    @SerializedName("config.var.registerPortal.en")
    private String registerPortal_en;

    @SerializedName("config.var.preLoginHelpUrl")
    private String preLoginHelpUrl;

    @SerializedName("config.var.cantLoginHelpUrl")
    private String cantLoginHelpUrl;


    /**
     * Private, so code outside the class cannot write new DynamicObject(). The shared instance
     * comes from getDynamicObjectInstance. Gson's reflective construction and the Parcel
     * constructor still produce separate objects.
     */
    private DynamicObject() {
    }

    /**
     * On the first call this builds an empty object and stores it; later calls return that same
     * object until setDynamicTextObject replaces it. Because the method is static synchronized,
     * two threads racing on the first call cannot each create their own object. A freshly built
     * instance has null in every field except the empty refresh period.
     */
    public static synchronized DynamicObject getDynamicObjectInstance() {

        if (instance == null) {
            instance = new DynamicObject();
        }
        return instance;
    }

    /**
     * Replaces the static shared instance with dynamicObj; the object this method is called on is
     * not itself modified. The precondition is that getDynamicObjectInstance has already run. If
     * the static field is still null, this throws NullPointerException instead of storing
     * anything. dynamicObj is not checked, so passing null empties the field, and the next
     * getDynamicObjectInstance call then builds a fresh empty object.
     */
    public void setDynamicTextObject(DynamicObject dynamicObj) {

        synchronized (DynamicObject.class) {
            if (instance != null) {
                instance = dynamicObj;
            } else {

                throw new NullPointerException("singleton instance is null");
            }
        }
    }

    /**
     * Reads strings in exactly the order writeToParcel writes them, because a Parcel carries no
     * field names. Adding, removing or reordering a line on only one side shifts every later value
     * into the wrong field, for example putting a URL into a cache timer. The refresh period sits
     * near the end of this sequence, not first as in the field declarations. The result is a new
     * object and does not touch the shared instance.
     */
    protected DynamicObject(Parcel in) {
        cacheTimerInMinutesForRegisteredCreditCard = in.readString();
        creditCardTopUpAmountsAndExpirations = in.readString();
        telusShareTwitterUrl = in.readString();
        telusVisitUsUrl_fr = in.readString();
        cacheTimerInMinutesForPostPaidContractStatus = in.readString();
        telusCommunityUrl_fr = in.readString();
        cacheTimerInMinutesForPostPaidBill = in.readString();
        prepaidHelpUrl = in.readString();
        registerPortal_fr = in.readString();
        cacheTimerInMinutesForPrePaidBalance = in.readString();
        favouritesFeatureSocCodes = in.readString();
        telusTwitterUrl_fr = in.readString();
        registerPortal = in.readString();
        cacheTimerInMinutesForRatePlanAndAddon = in.readString();
        cacheTimerInMinutesForPrePaidUsage = in.readString();
        telusShareTwitterUrl_fr = in.readString();
        telusShareFBUrl_fr = in.readString();
        usageWarning = in.readString();
        telusCommunityUrl_en = in.readString();
        telusVisitUsUrl_en = in.readString();
        telusShareFBUrl_en = in.readString();
        automaticLoginAllowed = in.readString();
        postpaidHelpUrl = in.readString();
        cacheTimerInMinutesForFavourites = in.readString();
        telusTwitterUrl_en = in.readString();
        DynamicTextRefreshPeriod = in.readString();
        cacheTimerInMinutesForPostPaidUsage = in.readString();
        registerPortal_en = in.readString();
        preLoginHelpUrl = in.readString();
        cantLoginHelpUrl = in.readString();
    }

    /**
     * Android finds this public static field by name when rebuilding a DynamicObject from a
     * parcel, including when it is nested inside ParentDynamicText. createFromParcel delegates to
     * the Parcel constructor, and newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<DynamicObject> CREATOR = new Creator<DynamicObject>() {
        @Override
        public DynamicObject createFromParcel(Parcel in) {
            return new DynamicObject(in);
        }

        @Override
        public DynamicObject[] newArray(int size) {
            return new DynamicObject[size];
        }
    };

    /**
     * The accessors below store and return the raw references with no validation or defaulting. A
     * key absent from the JSON therefore reads back as null, except for the refresh period, which
     * reads back as an empty string.
     */
    public String getCacheTimerInMinutesForRegisteredCreditCard() {
        return cacheTimerInMinutesForRegisteredCreditCard;
    }

    public void setCacheTimerInMinutesForRegisteredCreditCard(String cacheTimerInMinutesForRegisteredCreditCard) {
        this.cacheTimerInMinutesForRegisteredCreditCard = cacheTimerInMinutesForRegisteredCreditCard;
    }

    public String getCreditCardTopUpAmountsAndExpirations() {
        return creditCardTopUpAmountsAndExpirations;
    }

    public void setCreditCardTopUpAmountsAndExpirations(String creditCardTopUpAmountsAndExpirations) {
        this.creditCardTopUpAmountsAndExpirations = creditCardTopUpAmountsAndExpirations;
    }

    public String getTelusShareTwitterUrl() {
        return telusShareTwitterUrl;
    }

    public void setTelusShareTwitterUrl(String telusShareTwitterUrl) {
        this.telusShareTwitterUrl = telusShareTwitterUrl;
    }

    public String getTelusVisitUsUrl_fr() {
        return telusVisitUsUrl_fr;
    }

    public void setTelusVisitUsUrl_fr(String telusVisitUsUrl_fr) {
        this.telusVisitUsUrl_fr = telusVisitUsUrl_fr;
    }

    public String getCacheTimerInMinutesForPostPaidContractStatus() {
        return cacheTimerInMinutesForPostPaidContractStatus;
    }

    public void setCacheTimerInMinutesForPostPaidContractStatus(String cacheTimerInMinutesForPostPaidContractStatus) {
        this.cacheTimerInMinutesForPostPaidContractStatus = cacheTimerInMinutesForPostPaidContractStatus;
    }

    public String getTelusCommunityUrl_fr() {
        return telusCommunityUrl_fr;
    }

    public void setTelusCommunityUrl_fr(String telusCommunityUrl_fr) {
        this.telusCommunityUrl_fr = telusCommunityUrl_fr;
    }

    public String getCacheTimerInMinutesForPostPaidBill() {
        return cacheTimerInMinutesForPostPaidBill;
    }

    public void setCacheTimerInMinutesForPostPaidBill(String cacheTimerInMinutesForPostPaidBill) {
        this.cacheTimerInMinutesForPostPaidBill = cacheTimerInMinutesForPostPaidBill;
    }

    public String getPrepaidHelpUrl() {
        return prepaidHelpUrl;
    }

    public void setPrepaidHelpUrl(String prepaidHelpUrl) {
        this.prepaidHelpUrl = prepaidHelpUrl;
    }

    public String getRegisterPortal_fr() {

        return registerPortal_fr;
    }

    public void setRegisterPortal_fr(String registerPortal_fr) {

        this.registerPortal_fr = registerPortal_fr;
    }

    public String getCacheTimerInMinutesForPrePaidBalance() {
        return cacheTimerInMinutesForPrePaidBalance;
    }

    public void setCacheTimerInMinutesForPrePaidBalance(String cacheTimerInMinutesForPrePaidBalance) {
        this.cacheTimerInMinutesForPrePaidBalance = cacheTimerInMinutesForPrePaidBalance;
    }

    public String getFavouritesFeatureSocCodes() {
        return favouritesFeatureSocCodes;
    }

    public void setFavouritesFeatureSocCodes(String favouritesFeatureSocCodes) {
        this.favouritesFeatureSocCodes = favouritesFeatureSocCodes;
    }

    public String getTelusTwitterUrl_fr() {
        return telusTwitterUrl_fr;
    }

    public void setTelusTwitterUrl_fr(String telusTwitterUrl_fr) {
        this.telusTwitterUrl_fr = telusTwitterUrl_fr;
    }

    public String getRegisterPortal() {
        return registerPortal;
    }

    public void setRegisterPortal(String registerPortal) {
        this.registerPortal = registerPortal;
    }

    public String getCacheTimerInMinutesForRatePlanAndAddon() {
        return cacheTimerInMinutesForRatePlanAndAddon;
    }

    public void setCacheTimerInMinutesForRatePlanAndAddon(String cacheTimerInMinutesForRatePlanAndAddon) {
        this.cacheTimerInMinutesForRatePlanAndAddon = cacheTimerInMinutesForRatePlanAndAddon;
    }

    public String getCacheTimerInMinutesForPrePaidUsage() {
        return cacheTimerInMinutesForPrePaidUsage;
    }

    public void setCacheTimerInMinutesForPrePaidUsage(String cacheTimerInMinutesForPrePaidUsage) {
        this.cacheTimerInMinutesForPrePaidUsage = cacheTimerInMinutesForPrePaidUsage;
    }

    public String getTelusShareTwitterUrl_fr() {
        return telusShareTwitterUrl_fr;
    }

    public void setTelusShareTwitterUrl_fr(String telusShareTwitterUrl_fr) {
        this.telusShareTwitterUrl_fr = telusShareTwitterUrl_fr;
    }

    public String getTelusShareFBUrl_fr() {
        return telusShareFBUrl_fr;
    }

    public void setTelusShareFBUrl_fr(String telusShareFBUrl_fr) {
        this.telusShareFBUrl_fr = telusShareFBUrl_fr;
    }

    public String getUsageWarning() {
        return usageWarning;
    }

    public void setUsageWarning(String usageWarning) {
        this.usageWarning = usageWarning;
    }

    public String getTelusCommunityUrl_en() {
        return telusCommunityUrl_en;
    }

    public void setTelusCommunityUrl_en(String telusCommunityUrl_en) {
        this.telusCommunityUrl_en = telusCommunityUrl_en;
    }

    public String getTelusVisitUsUrl_en() {
        return telusVisitUsUrl_en;
    }

    public void setTelusVisitUsUrl_en(String telusVisitUsUrl_en) {
        this.telusVisitUsUrl_en = telusVisitUsUrl_en;
    }

    public String getTelusShareFBUrl_en() {
        return telusShareFBUrl_en;
    }

    public void setTelusShareFBUrl_en(String telusShareFBUrl_en) {
        this.telusShareFBUrl_en = telusShareFBUrl_en;
    }

    /**
     * Returns the stored text as is. A missing key gives null, not false.
     */
    public String getAutomaticLoginAllowed() {
        return automaticLoginAllowed;
    }

    public void setAutomaticLoginAllowed(String automaticLoginAllowed) {
        this.automaticLoginAllowed = automaticLoginAllowed;
    }

    public String getPostpaidHelpUrl() {
        return postpaidHelpUrl;
    }

    public void setPostpaidHelpUrl(String postpaidHelpUrl) {
        this.postpaidHelpUrl = postpaidHelpUrl;
    }

    public String getCacheTimerInMinutesForFavourites() {
        return cacheTimerInMinutesForFavourites;
    }

    public void setCacheTimerInMinutesForFavourites(String cacheTimerInMinutesForFavourites) {
        this.cacheTimerInMinutesForFavourites = cacheTimerInMinutesForFavourites;
    }

    public String getTelusTwitterUrl_en() {
        return telusTwitterUrl_en;
    }

    public void setTelusTwitterUrl_en(String telusTwitterUrl_en) {
        this.telusTwitterUrl_en = telusTwitterUrl_en;
    }

    /**
     * When the object came from the private constructor and the JSON lacked this key, this returns
     * an empty string rather than null.
     */
    public String getDynamicTextRefreshPeriod() {
        return DynamicTextRefreshPeriod;
    }

    /**
     * Assigns without this. because the capitalized field name differs from the lowercase
     * parameter, so there is no shadowing.
     */
    public void setDynamicTextRefreshPeriod(String dynamicTextRefreshPeriod) {
        DynamicTextRefreshPeriod = dynamicTextRefreshPeriod;
    }

    public String getCacheTimerInMinutesForPostPaidUsage() {
        return cacheTimerInMinutesForPostPaidUsage;
    }

    public void setCacheTimerInMinutesForPostPaidUsage(String cacheTimerInMinutesForPostPaidUsage) {
        this.cacheTimerInMinutesForPostPaidUsage = cacheTimerInMinutesForPostPaidUsage;
    }

    public String getRegisterPortal_en() {
        return registerPortal_en;
    }

    public void setRegisterPortal_en(String registerPortal_en) {
        this.registerPortal_en = registerPortal_en;
    }

    public String getPreLoginHelpUrl() {
        return preLoginHelpUrl;
    }

    public void setPreLoginHelpUrl(String preLoginHelpUrl) {
        this.preLoginHelpUrl = preLoginHelpUrl;
    }

    public String getCantLoginHelpUrl() {
        return cantLoginHelpUrl;
    }

    public void setCantLoginHelpUrl(String cantLoginHelpUrl) {
        this.cantLoginHelpUrl = cantLoginHelpUrl;
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same sequence the Parcel constructor reads. writeString accepts null, and
     * readString returns null for it, so unset fields survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cacheTimerInMinutesForRegisteredCreditCard);
        dest.writeString(creditCardTopUpAmountsAndExpirations);
        dest.writeString(telusShareTwitterUrl);
        dest.writeString(telusVisitUsUrl_fr);
        dest.writeString(cacheTimerInMinutesForPostPaidContractStatus);
        dest.writeString(telusCommunityUrl_fr);
        dest.writeString(cacheTimerInMinutesForPostPaidBill);
        dest.writeString(prepaidHelpUrl);
        dest.writeString(registerPortal_fr);
        dest.writeString(cacheTimerInMinutesForPrePaidBalance);
        dest.writeString(favouritesFeatureSocCodes);
        dest.writeString(telusTwitterUrl_fr);
        dest.writeString(registerPortal);
        dest.writeString(cacheTimerInMinutesForRatePlanAndAddon);
        dest.writeString(cacheTimerInMinutesForPrePaidUsage);
        dest.writeString(telusShareTwitterUrl_fr);
        dest.writeString(telusShareFBUrl_fr);
        dest.writeString(usageWarning);
        dest.writeString(telusCommunityUrl_en);
        dest.writeString(telusVisitUsUrl_en);
        dest.writeString(telusShareFBUrl_en);
        dest.writeString(automaticLoginAllowed);
        dest.writeString(postpaidHelpUrl);
        dest.writeString(cacheTimerInMinutesForFavourites);
        dest.writeString(telusTwitterUrl_en);
        dest.writeString(DynamicTextRefreshPeriod);
        dest.writeString(cacheTimerInMinutesForPostPaidUsage);
        dest.writeString(registerPortal_en);
        dest.writeString(preLoginHelpUrl);
        dest.writeString(cantLoginHelpUrl);
    }
}
