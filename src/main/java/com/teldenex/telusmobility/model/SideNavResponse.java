/*
 * Holds two strings and a list of SideNavOption entries, and can be flattened into an Android
 * Parcel and rebuilt from one. writeToParcel writes template, templateSubclass and then the list.
 * The Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * methods must change together.
 */
package com.teldenex.telusmobility.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SideNavResponse implements Parcelable {

    private String template;
    private String templateSubclass;
    private List<SideNavOption> options;

    public SideNavResponse(Parcel in) {
        // Reads must follow writeToParcel's order exactly; swapping any two steps on only one side
        // shifts every later value into the wrong field.
        template = in.readString();
        templateSubclass = in.readString();
        // readList adds into the list it is given, so an empty list is created first to receive
        // the entries.
        options = new ArrayList<>();
        in.readList(options, LineItem.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate a typed array
     * of the requested size.
     */
    public static Parcelable.Creator<SideNavResponse> CREATOR = new Parcelable.Creator<SideNavResponse>() {
        public SideNavResponse createFromParcel(Parcel in) {
            return new SideNavResponse(in);
        }

        public SideNavResponse[] newArray(int size) {
            return new SideNavResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero reports that the flattened form holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(template);
        dest.writeString(templateSubclass);
        dest.writeList(options);
    }

    /**
     * 
     * @return
     *     The template
     */
    public String getTemplate() {
        return template;
    }

    /**
     * 
     * @param template
     *     The template
     */
    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * 
     * @return
     *     The templateSubclass
     */
    public String getTemplateSubclass() {
        return templateSubclass;
    }

    /**
     * 
     * @param templateSubclass
     *     The templateSubclass
     */
    public void setTemplateSubclass(String templateSubclass) {
        this.templateSubclass = templateSubclass;
    }

    /**
     * 
     * @return
     *     The options
     */
    public List<SideNavOption> getOptions() {
        return options;
    }

    /**
     * 
     * @param options
     *     The options
     */
    public void setOptions(List<SideNavOption> options) {
        this.options = options;
    }

}
