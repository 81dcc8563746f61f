package com.teldenex.telus.creditcard.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.teldenex.telus.creditcard.businesslayer.INotifyObject;

public class DynamicObject implements Parcelable, INotifyObject {
    @SuppressWarnings("unused")
    private static final String TAG = DynamicObject.class.getName();
    /**
     * Shared instance, created lazily by getDynamicObjectInstance and replaced wholesale by
     * setDynamicTextObject. Objects built from a Parcel stay separate from it until passed to
     * setDynamicTextObject.
     */
    private static volatile DynamicObject instance = null;

    /**
     * Private so the empty default instance is only made by getDynamicObjectInstance. Field
     * initializers still run, so such an instance has every value null except
     * DynamicTextRefreshPeriod, which is the empty string.
     */
    private DynamicObject() {
    }

    /**
     * Reads the 30 strings in exactly the order writeToParcel writes them. A Parcel carries no
     * field names, so adding, removing or reordering a field on one side only shifts every later
     * value into the wrong field. tpTimestamp is not part of the parcel and stays null here.
     */
    protected DynamicObject(Parcel p) {
        cacheTimerInMinutesForRegisteredCreditCard = p.readString();
        creditCardTopUpAmountsAndExpirations = p.readString();
        telusShareTwitterUrl = p.readString();
        telusVisitUsUrl_fr = p.readString();
        cacheTimerInMinutesForPostPaidContractStatus = p.readString();
        telusCommunityUrl_fr = p.readString();
        cacheTimerInMinutesForPostPaidBill = p.readString();
        prepaidHelpUrl = p.readString();
        registerPortal_fr = p.readString();
        cacheTimerInMinutesForPrePaidBalance = p.readString();
        favouritesFeatureSocCodes = p.readString();
        telusTwitterUrl_fr = p.readString();
        registerPortal = p.readString();
        cacheTimerInMinutesForRatePlanAndAddon = p.readString();
        cacheTimerInMinutesForPrePaidUsage = p.readString();
        telusShareTwitterUrl_fr = p.readString();
        telusShareFBUrl_fr = p.readString();
        usageWarning = p.readString();
        telusCommunityUrl_en = p.readString();
        telusVisitUsUrl_en = p.readString();
        telusShareFBUrl_en = p.readString();
        automaticLoginAllowed = p.readString();
        postpaidHelpUrl = p.readString();
        cacheTimerInMinutesForFavourites = p.readString();
        telusTwitterUrl_en = p.readString();
        // readString returns null when null was written, so this can replace the "" initializer
        // with null.
        DynamicTextRefreshPeriod = p.readString();
        cacheTimerInMinutesForPostPaidUsage = p.readString();
        registerPortal_en = p.readString();
        preLoginHelpUrl = p.readString();
        cantLoginHelpUrl = p.readString();
    }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each create
     * and keep a different instance. Once setDynamicTextObject has run, this returns the
     * replacement. If that replacement was null, the next call creates a fresh empty instance.
     */
    public static synchronized DynamicObject getDynamicObjectInstance() {
        if (instance == null) {
            instance = new DynamicObject();
        }
        return instance;
    }

    /**
     * Replaces the shared instance with obj and leaves the receiver itself unchanged; later
     * getDynamicObjectInstance calls return obj. Throws NullPointerException when no shared
     * instance exists yet, so getDynamicObjectInstance must have been called at least once before.
     * obj itself is not checked and may be null.
     */
    public void setDynamicTextObject(DynamicObject obj) {
        if (instance == null) {
            throw new NullPointerException("singleton instance is null");
        }
        instance = obj;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format and must match the Parcel constructor field for field. A
        // new field needs a write here and a read at the same position there.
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

    /**
     * @return the automaticLoginAllowed
     */
    public String getAutomaticLoginAllowed() {
        // Returned as the raw string; nothing here converts it to a boolean.
        return automaticLoginAllowed;
    }

    /**
     * @return the cacheTimerInMinutesForFavourites
     */
    public String getCacheTimerInMinutesForFavourites() {
        return cacheTimerInMinutesForFavourites;
    }

    /**
     * @return the cacheTimerInMinutesForPostPaidBill
     */
    public String getCacheTimerInMinutesForPostPaidBill() {
        return cacheTimerInMinutesForPostPaidBill;
    }

    /**
     * @return the cacheTimerInMinutesForPostPaidContractStatus
     */
    public String getCacheTimerInMinutesForPostPaidContractStatus() {
        return cacheTimerInMinutesForPostPaidContractStatus;
    }

    /**
     * @return the cacheTimerInMinutesForPostPaidUsage
     */
    public String getCacheTimerInMinutesForPostPaidUsage() {
        return cacheTimerInMinutesForPostPaidUsage;
    }

    /**
     * @return the cacheTimerInMinutesForPrePaidBalance
     */
    public String getCacheTimerInMinutesForPrePaidBalance() {
        return cacheTimerInMinutesForPrePaidBalance;
    }

    /**
     * @return the cacheTimerInMinutesForPrePaidUsage
     */
    public String getCacheTimerInMinutesForPrePaidUsage() {
        return cacheTimerInMinutesForPrePaidUsage;
    }

    /**
     * @return the cacheTimerInMinutesForRatePlanAndAddon
     */
    public String getCacheTimerInMinutesForRatePlanAndAddon() {
        // Filled from the JSON key config.var.cacheTimerInMinutesForRatePlanAndAddons, plural,
        // though the field and accessors use the singular name.
        return cacheTimerInMinutesForRatePlanAndAddon;
    }

    /**
     * @return the cacheTimerInMinutesForRegisteredCreditCard
     */
    public String getCacheTimerInMinutesForRegisteredCreditCard() {
        return cacheTimerInMinutesForRegisteredCreditCard;
    }

    /**
     * @return the cantLoginHelpUrl
     */
    public String getCantLoginHelpUrl() {
        return cantLoginHelpUrl;
    }

    /**
     * @return the creditCardTopUpAmountsAndExpirations
     */
    public String getCreditCardTopUpAmountsAndExpirations() {
        return creditCardTopUpAmountsAndExpirations;
    }

    /**
     * @return the dynamicTextRefreshPeriod
     */
    public String getDynamicTextRefreshPeriod() {
        // Starts as the empty string rather than null, unlike every other value here. It becomes
        // null only if null is set explicitly or read from a Parcel.
        return DynamicTextRefreshPeriod;
    }

    /**
     * @return the favouritesFeatureSocCodes
     */
    public String getFavouritesFeatureSocCodes() {
        return favouritesFeatureSocCodes;
    }

    /**
     * @return the postpaidHelpUrl
     */
    public String getPostpaidHelpUrl() {
        return postpaidHelpUrl;
    }

    /**
     * @return the preLoginHelpUrl
     */
    public String getPreLoginHelpUrl() {
        return preLoginHelpUrl;
    }

    /**
     * @return the prepaidHelpUrl
     */
    public String getPrepaidHelpUrl() {
        return prepaidHelpUrl;
    }

    /**
     * @return the registerPortal
     */
    public String getRegisterPortal() {
        // Filled from config.var.registerPortal, a separate key from the _en and _fr variants;
        // nothing here falls back from one to another.
        return registerPortal;
    }

    /**
     * @return the registerPortal_en
     */
    public String getRegisterPortal_en() {
        return registerPortal_en;
    }

    /**
     * @return the registerPortal_fr
     */
    public String getRegisterPortal_fr() {
        return registerPortal_fr;
    }

    /**
     * @return the telusCommunityUrl_en
     */
    public String getTelusCommunityUrl_en() {
        // Filled from config.var.telusCommunityUrl_en, spelled with an underscore, while the
        // French counterpart uses config.var.telusCommunityUrl.fr.
        return telusCommunityUrl_en;
    }

    /**
     * @return the telusCommunityUrl_fr
     */
    public String getTelusCommunityUrl_fr() {
        return telusCommunityUrl_fr;
    }

    /**
     * @return the telusShareFBUrl_en
     */
    public String getTelusShareFBUrl_en() {
        return telusShareFBUrl_en;
    }

    /**
     * @return the telusShareFBUrl_fr
     */
    public String getTelusShareFBUrl_fr() {
        return telusShareFBUrl_fr;
    }

    /**
     * @return the telusShareTwitterUrl
     */
    public String getTelusShareTwitterUrl() {
        // Although the name has no language suffix, this is the English value, read from
        // config.var.telusShareTwitterUrl.en.
        return telusShareTwitterUrl;
    }

    /**
     * @return the telusShareTwitterUrl_fr
     */
    public String getTelusShareTwitterUrl_fr() {
        return telusShareTwitterUrl_fr;
    }

    /**
     * @return the telusTwitterUrl_en
     */
    public String getTelusTwitterUrl_en() {
        return telusTwitterUrl_en;
    }

    /**
     * @return the telusTwitterUrl_fr
     */
    public String getTelusTwitterUrl_fr() {
        return telusTwitterUrl_fr;
    }

    /**
     * @return the telusVisitUsUrl_en
     */
    public String getTelusVisitUsUrl_en() {
        return telusVisitUsUrl_en;
    }

    /**
     * @return the telusVisitUsUrl_fr
     */
    public String getTelusVisitUsUrl_fr() {
        return telusVisitUsUrl_fr;
    }

    /**
     * @return the usageWarning
     */
    public String getUsageWarning() {
        return usageWarning;
    }

    /**
     * @param automaticLoginAllowed the automaticLoginAllowed to set
     */
    public void setAutomaticLoginAllowed(String automaticLoginAllowed) {
        this.automaticLoginAllowed = automaticLoginAllowed;
    }

    /**
     * @param cacheTimerInMinutesForFavourites the
     *                                         cacheTimerInMinutesForFavourites to set
     */
    public void setCacheTimerInMinutesForFavourites(String cacheTimerInMinutesForFavourites) {
        this.cacheTimerInMinutesForFavourites = cacheTimerInMinutesForFavourites;
    }

    /**
     * @param cacheTimerInMinutesForPostPaidBill the
     *                                           cacheTimerInMinutesForPostPaidBill to
     *                                           set
     */
    public void setCacheTimerInMinutesForPostPaidBill(
            String cacheTimerInMinutesForPostPaidBill) {
        this.cacheTimerInMinutesForPostPaidBill = cacheTimerInMinutesForPostPaidBill;
    }

    /**
     * @param cacheTimerInMinutesForPostPaidContractStatus the
     *                                                     cacheTimerInMinutesForPostPaidContractStatus to
     *                                                     set
     */
    public void setCacheTimerInMinutesForPostPaidContractStatus(
            String cacheTimerInMinutesForPostPaidContractStatus) {
        this.cacheTimerInMinutesForPostPaidContractStatus = cacheTimerInMinutesForPostPaidContractStatus;
    }

    /**
     * @param cacheTimerInMinutesForPostPaidUsage the
     *                                            cacheTimerInMinutesForPostPaidUsage to set
     */
    public void setCacheTimerInMinutesForPostPaidUsage(
            String cacheTimerInMinutesForPostPaidUsage) {
        this.cacheTimerInMinutesForPostPaidUsage = cacheTimerInMinutesForPostPaidUsage;
    }

    /**
     * @param cacheTimerInMinutesForPrePaidBalance the
     *                                             cacheTimerInMinutesForPrePaidBalance to set
     */
    public void setCacheTimerInMinutesForPrePaidBalance(
            String cacheTimerInMinutesForPrePaidBalance) {
        this.cacheTimerInMinutesForPrePaidBalance = cacheTimerInMinutesForPrePaidBalance;
    }

    /**
     * @param cacheTimerInMinutesForPrePaidUsage the cacheTimerInMinutesForPrePaidUsage to set
     */
    public void setCacheTimerInMinutesForPrePaidUsage(
            String cacheTimerInMinutesForPrePaidUsage) {
        this.cacheTimerInMinutesForPrePaidUsage = cacheTimerInMinutesForPrePaidUsage;
    }

    /**
     * @param cacheTimerInMinutesForRatePlanAndAddon the
     *                                               cacheTimerInMinutesForRatePlanAndAddon to set
     */
    public void setCacheTimerInMinutesForRatePlanAndAddon(
            String cacheTimerInMinutesForRatePlanAndAddon) {
        this.cacheTimerInMinutesForRatePlanAndAddon = cacheTimerInMinutesForRatePlanAndAddon;
    }

    /**
     * @param cacheTimerInMinutesForRegisteredCreditCard the
     *                                                   cacheTimerInMinutesForRegisteredCreditCard to set
     */
    public void setCacheTimerInMinutesForRegisteredCreditCard(
            String cacheTimerInMinutesForRegisteredCreditCard) {
        this.cacheTimerInMinutesForRegisteredCreditCard = cacheTimerInMinutesForRegisteredCreditCard;
    }

    /**
     * @param cantLoginHelpUrl the cantLoginHelpUrl to set
     */
    public void setCantLoginHelpUrl(String cantLoginHelpUrl) {
        this.cantLoginHelpUrl = cantLoginHelpUrl;
    }

    /**
     * @param creditCardTopUpAmountsAndExpirations the
     *                                             creditCardTopUpAmountsAndExpirations to set
     */
    public void setCreditCardTopUpAmountsAndExpirations(
            String creditCardTopUpAmountsAndExpirations) {
        this.creditCardTopUpAmountsAndExpirations = creditCardTopUpAmountsAndExpirations;
    }

    /**
     * @param dynamicTextRefreshPeriod the dynamicTextRefreshPeriod to set
     */
    public void setDynamicTextRefreshPeriod(String dynamicTextRefreshPeriod) {
        DynamicTextRefreshPeriod = dynamicTextRefreshPeriod;
    }

    /**
     * @param favouritesFeatureSocCodes the favouritesFeatureSocCodes to set
     */
    public void setFavouritesFeatureSocCodes(String favouritesFeatureSocCodes) {
        this.favouritesFeatureSocCodes = favouritesFeatureSocCodes;
    }

    /**
     * @param postpaidHelpUrl the postpaidHelpUrl to set
     */
    public void setPostpaidHelpUrl(String postpaidHelpUrl) {
        this.postpaidHelpUrl = postpaidHelpUrl;
    }

    /**
     * @param preLoginHelpUrl the preLoginHelpUrl to set
     */
    public void setPreLoginHelpUrl(String preLoginHelpUrl) {
        this.preLoginHelpUrl = preLoginHelpUrl;
    }

    /**
     * @param prepaidHelpUrl the prepaidHelpUrl to set
     */
    public void setPrepaidHelpUrl(String prepaidHelpUrl) {
        this.prepaidHelpUrl = prepaidHelpUrl;
    }

    /**
     * @param registerPortal the registerPortal to set
     */
    public void setRegisterPortal(String registerPortal) {
        this.registerPortal = registerPortal;
    }

    /**
     * @param registerPortal_en the registerPortal_en to set
     */
    public void setRegisterPortal_en(String registerPortal_en) {
        this.registerPortal_en = registerPortal_en;
    }

    /**
     * @param registerPortal_fr the registerPortal_fr to set
     */
    public void setRegisterPortal_fr(String registerPortal_fr) {
        this.registerPortal_fr = registerPortal_fr;
    }

    /**
     * @param telusCommunityUrl_en the telusCommunityUrl_en to set
     */
    public void setTelusCommunityUrl_en(String telusCommunityUrl_en) {
        this.telusCommunityUrl_en = telusCommunityUrl_en;
    }

    /**
     * @param telusCommunityUrl_fr the telusCommunityUrl_fr to set
     */
    public void setTelusCommunityUrl_fr(String telusCommunityUrl_fr) {
        this.telusCommunityUrl_fr = telusCommunityUrl_fr;
    }

    /**
     * @param telusShareFBUrl_en the telusShareFBUrl_en to set
     */
    public void setTelusShareFBUrl_en(String telusShareFBUrl_en) {
        this.telusShareFBUrl_en = telusShareFBUrl_en;
    }

    /**
     * @param telusShareFBUrl_fr the telusShareFBUrl_fr to set
     */
    public void setTelusShareFBUrl_fr(String telusShareFBUrl_fr) {
        this.telusShareFBUrl_fr = telusShareFBUrl_fr;
    }

    /**
     * @param telusShareTwitterUrl the telusShareTwitterUrl to set
     */
    public void setTelusShareTwitterUrl(String telusShareTwitterUrl) {
        this.telusShareTwitterUrl = telusShareTwitterUrl;
    }

    /**
     * @param telusShareTwitterUrl_fr the telusShareTwitterUrl_fr to set
     */
    public void setTelusShareTwitterUrl_fr(String telusShareTwitterUrl_fr) {
        this.telusShareTwitterUrl_fr = telusShareTwitterUrl_fr;
    }

    /**
     * @param telusTwitterUrl_en the telusTwitterUrl_en to set
     */
    public void setTelusTwitterUrl_en(String telusTwitterUrl_en) {
        this.telusTwitterUrl_en = telusTwitterUrl_en;
    }

    /**
     * @param telusTwitterUrl_fr the telusTwitterUrl_fr to set
     */
    public void setTelusTwitterUrl_fr(String telusTwitterUrl_fr) {
        this.telusTwitterUrl_fr = telusTwitterUrl_fr;
    }

    /**
     * @param telusVisitUsUrl_en the telusVisitUsUrl_en to set
     */
    public void setTelusVisitUsUrl_en(String telusVisitUsUrl_en) {
        this.telusVisitUsUrl_en = telusVisitUsUrl_en;
    }

    /**
     * @param telusVisitUsUrl_fr the telusVisitUsUrl_fr to set
     */
    public void setTelusVisitUsUrl_fr(String telusVisitUsUrl_fr) {
        this.telusVisitUsUrl_fr = telusVisitUsUrl_fr;
    }

    /**
     * @param usageWarning the usageWarning to set
     */
    public void setUsageWarning(String usageWarning) {
        this.usageWarning = usageWarning;
    }

    /*
     * Timestamp sent with the dynamic text; not written to the parcel
     */
    @SerializedName("config.var.tpTimestamp")
    private String tpTimestamp;

    /*
     * This is the cache out time for the registered credit card in minutes
     */
    @SerializedName("config.var.cacheTimerInMinutesForRegisteredCreditCard")
    private String cacheTimerInMinutesForRegisteredCreditCard;

    /*
     * These are the credit card top up amounts and expirations
     */
    @SerializedName("config.var.creditCardTopUpAmountsAndExpirations")
    private String creditCardTopUpAmountsAndExpirations;

    /*
     * URL to share on twitter (English)
     */
    @SerializedName("config.var.telusShareTwitterUrl.en")
    private String telusShareTwitterUrl;

    /*
     * URL to visit TELUS (French)
     */
    @SerializedName("config.var.telusVisitUsUrl.fr")
    private String telusVisitUsUrl_fr;

    /*
     * This is the cache out time for the post paid contract status in minutes
     */
    @SerializedName("config.var.cacheTimerInMinutesForPostPaidContractStatus")
    private String cacheTimerInMinutesForPostPaidContractStatus;

    /*
     * URL to visit TELUS Community (French)
     */
    @SerializedName("config.var.telusCommunityUrl.fr")
    private String telusCommunityUrl_fr;

    /*
     * This is the cache out time for the post paid bill data in minutes
     */
    @SerializedName("config.var.cacheTimerInMinutesForPostPaidBill")
    private String cacheTimerInMinutesForPostPaidBill;

    /*
     * This URL is used in the action bar when the user clicks on the help
     * button after to logging in
     */
    @SerializedName("config.var.prepaidHelpUrl")
    private String prepaidHelpUrl;

    /*
     * URL for pre-page user to register for account French
     */
    @SerializedName("config.var.registerPortal.fr")
    private String registerPortal_fr;

    /*
     * This is the cache out time for the pre paid balance data in minutes
     */
    @SerializedName("config.var.cacheTimerInMinutesForPrePaidBalance")
    private String cacheTimerInMinutesForPrePaidBalance;

    /*
     * These are the SOC codes of the favourites feature
     */
    @SerializedName("config.var.favouritesFeatureSocCodes")
    private String favouritesFeatureSocCodes;

    /*
     * URL to visit TELUS on twitter (French)
     */
    @SerializedName("config.var.telusTwitterUrl.fr")
    private String telusTwitterUrl_fr;

    /*
     * URL for pre-page user to register for account English
     */
    @SerializedName("config.var.registerPortal")
    private String registerPortal;

    /*
     * This is cache out time for the plans and add on in minutes
     */
    @SerializedName("config.var.cacheTimerInMinutesForRatePlanAndAddons")
    private String cacheTimerInMinutesForRatePlanAndAddon;

    /*
     * This is the cache out time for the pre paid usage data in minutes
     */
    @SerializedName("config.var.cacheTimerInMinutesForPrePaidUsage")
    private String cacheTimerInMinutesForPrePaidUsage;

    /*
     * URL to share on twitter (French)
     */
    @SerializedName("config.var.telusShareTwitterUrl.fr")
    private String telusShareTwitterUrl_fr;

    /*
     * URL to share on facebook (French)
     */
    @SerializedName("config.var.telusShareFBUrl.fr")
    private String telusShareFBUrl_fr;

    /*
     * This is the usage warning message
     */
    @SerializedName("config.var.usageWarning")
    private String usageWarning;

    /*
     * URL to visit TELUS Community (English)
     */
    @SerializedName("config.var.telusCommunityUrl_en")
    private String telusCommunityUrl_en;

    /*
     * URL to visit TELUS (English)
     */
    @SerializedName("config.var.telusVisitUsUrl.en")
    private String telusVisitUsUrl_en;

    /*
     * URL to share on facebook (English)
     */
    @SerializedName("config.var.telusShareFBUrl.en")
    private String telusShareFBUrl_en;

    /*
     * This indicates if an automatic login is allowed to take place
     */
    @SerializedName("config.var.automaticLoginAllowed")
    private String automaticLoginAllowed;

    /*
     * This URL is used in the action bar when the user clicks on the help
     * button after to logging in
     */
    @SerializedName("config.var.postpaidHelpUrl")
    private String postpaidHelpUrl;

    /*
     * This is the cache out time for the Favorites in minutes
     */
    @SerializedName("config.var.cacheTimerInMinutesForFavourites")
    private String cacheTimerInMinutesForFavourites;

    /*
     * URL to visit TELUS on twitter (English)
     */
    @SerializedName("config.var.telusTwitterUrl.en")
    private String telusTwitterUrl_en;

    /*
     * This is the cache out time for the post paid usage data in minutes
     */
    @SerializedName("config.var.cacheTimerInMinutesForPostPaidUsage")
    private String cacheTimerInMinutesForPostPaidUsage;

    /*
     * URL for pre-page user to register for account English
     */
    @SerializedName("config.var.registerPortal.en")
    private String registerPortal_en;

    /*
     * This is the dynamic text refresh period
     */
    @SerializedName("config.var.DynamicTextRefreshPeriod")
    private String DynamicTextRefreshPeriod = "";

    /*
     * This URL is used in the action bar when the user clicks on the help
     * button prior to logging in
     */
    @SerializedName("config.var.preLoginHelpUrl")
    private String preLoginHelpUrl;

    /*
     * This URL is used in the action bar when the user clicks on the help
     * button when an error occurs at the log in screen
     */
    @SerializedName("config.var.cantLoginHelpUrl")
    private String cantLoginHelpUrl;

    /**
     * Android finds this public static field by the exact name CREATOR when unparcelling,
     * including the nested read in ParentDynamicText; renaming it breaks that.
     */
    public static final Creator<DynamicObject> CREATOR = new DynamicObjectCreator();
}
