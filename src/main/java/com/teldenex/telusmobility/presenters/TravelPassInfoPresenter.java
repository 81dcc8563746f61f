/*
 * Builds the travel-pass search results for a search-bar query and the list of pass ids behind a
 * chosen result. A single shared instance keeps the last saved travel-pass info status and the
 * last filtered, sorted list of zone options. findTravelPassesList must run before
 * getSelectedTravelPassesList, because the position passed to the latter indexes that stored list.
 * Both lookups work out which zones are open from the user's current add-ons. getSelectedZoneData
 * then keeps a zone's configured pass ids that the application's available add-on group also
 * offers. Nothing is searched until saveTravelPassInfoList has stored a status.
 */
package com.teldenex.telusmobility.presenters;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.model.SelectedTravelPassesDetailsModel;
import com.teldenex.telusmobility.model.TravelPassAddonsCon;
import com.teldenex.telusmobility.model.TravelPassDataZonesOption;
import com.teldenex.telusmobility.model.TravelPassInfoStatus;
import com.teldenex.telusmobility.model.TravelPassSearchModel;
import com.teldenex.telusmobility.model.TravelPassesAddon;
import com.teldenex.telusmobility.model.TravelPassesAvailableAddon;
import com.teldenex.telusmobility.model.TravelPassesData;
import com.teldenex.telusmobility.network.INetworkConnectionHandler;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.IUserAccountConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TravelPassInfoPresenter {

    private static final String TAG = TravelPassInfoPresenter.class.getName();

    /**
     * Created on the first call to getTravelPassPresenterInstance and then reused, so every caller
     * shares the saved status and the stored search list.
     */
    private static TravelPassInfoPresenter instance = null;

    /**
     * Null until saveTravelPassInfoList runs; while it is null, both lookups return empty lists.
     */
    private TravelPassInfoStatus mTravelPassInfoStatus;

    /**
     * Holds the results of the last search, sorted by text and limited to options with at least
     * one pass. Positions given to getSelectedTravelPassesList index into this list, so it must
     * line up with the list the caller displays.
     */
    ArrayList<TravelPassDataZonesOption> mSearchedItemsList = new ArrayList<TravelPassDataZonesOption>();

    /**
     * The private constructor stops other code from making further instances, so this method is
     * the only way to get the presenter.
     */
    public static TravelPassInfoPresenter getTravelPassPresenterInstance() {
        if(instance == null){
            instance = new TravelPassInfoPresenter();
        }
        return instance;
    }

    private TravelPassInfoPresenter() {
    }

    /**
     * Generating the Travel Pass Info Details from Service Call
     */
    public void generateTravelPassInfoDetails(INetworkConnectionHandler networkConnectionHandler){
        // Only triggers the request on the handler; this method stores nothing itself.
        networkConnectionHandler.DoGenerateTravelpassInfo();
    }

    /**
     * Saving the Travel Passes Info List
     */
    public void saveTravelPassInfoList(TravelPassInfoStatus travelPassInfo){
        // Replaces any earlier status, and later searches read from it; passing null makes both
        // lookups return empty lists.
        mTravelPassInfoStatus = travelPassInfo;
    }

    /**
     * Filtering the SearchList based on the input at SearchBar
     */
    public ArrayList<TravelPassSearchModel> findTravelPassesList(String searchText){

        // Cleared first so one search never mixes with the last. It is refilled with prefix
        // matches and finally replaced by the matches that have passes.
        mSearchedItemsList.clear();

        ArrayList<TravelPassSearchModel> searchedList = new ArrayList<>();

        // With no saved status the method returns an empty list and leaves the stored search list
        // empty.
        if(mTravelPassInfoStatus != null){

            TravelPassesData travelPassData = mTravelPassInfoStatus.getInfo().getData();

            TravelPassAddonsCon customerPassesData = travelPassData.getAddonsCon();

            ArrayList<TravelPassDataZonesOption> zoneOptions = (ArrayList) travelPassData.getOptions();

            boolean isInternationalCalling = false;
            boolean isSINTL = false, isSWORDLDPH = false, isSINTDT = false;

            SelectedTravelPassesDetailsModel travelPassAddOnsModel = TelusApp.getTelusApp().getAddOnsList();

            List<TravelPassesAddon> availableUserAddons = travelPassAddOnsModel.getCurrentAddons();

            if(availableUserAddons != null && availableUserAddons.size() > 0 ){

                // Each add-on id is compared, ignoring case, against the three entries of
                // INTERNATIONAL_CALLING_TAGS, and each match sets its own flag.
                for(TravelPassesAddon currentAddon : availableUserAddons){

                    if(currentAddon.getId().equalsIgnoreCase(IUserAccountConstants.INTERNATIONAL_CALLING_TAGS[0])){

                        isSINTL = true;

                    }else if(currentAddon.getId().equalsIgnoreCase(IUserAccountConstants.INTERNATIONAL_CALLING_TAGS[1])){

                        isSWORDLDPH = true;

                    }else if(currentAddon.getId().equalsIgnoreCase(IUserAccountConstants.INTERNATIONAL_CALLING_TAGS[2])){

                        isSINTDT = true;
                    }
                }

                // The user counts as having international calling only when all three tags are
                // among the current add-ons; two of the three is not enough.
                if(isSINTL && isSWORDLDPH && isSINTDT){
                    isInternationalCalling = true;
                }

            }

            boolean isEurope = false, isMexico = false, isUS = false, isZone2 = false, isZone1 = false, isCaribbean = false, isCuba = false, isMexicoCaribbean = false;

            ArrayList<TravelPassDataZonesOption> filteredZoneOptions = new ArrayList<>();

            // With international calling, every zone option is searchable and all eight zone flags
            // are on. Otherwise only options whose data zone starts with us, caribbean or mexico
            // are kept, and only those four flags are set.
            if(isInternationalCalling){

                filteredZoneOptions = zoneOptions;

                isEurope = true;
                isMexico = true;
                isUS = true;
                isZone2 = true;
                isZone1 = true;
                isCaribbean = true;
                isCuba = true;
                isMexicoCaribbean = true;

            }else{

                for(TravelPassDataZonesOption item : zoneOptions){

                    // The prefix test ignores case, so zones such as US or Mexico_Caribbean are
                    // kept, while Europe or Zone1 are dropped.
                    if(item.getDataZones().toLowerCase().startsWith("us") || item.getDataZones().toLowerCase().startsWith("caribbean") ||
                            item.getDataZones().toLowerCase().startsWith("mexico") || item.getDataZones().toLowerCase().startsWith("mexico_caribbean") ){

                        filteredZoneOptions.add(item);

                    }
                }

                isUS = true;
                isCaribbean = true;
                isMexico = true;
                isMexicoCaribbean = true;
            }

            // The order matters: getSelectedZoneData reads index 0 as Europe, 1 as Mexico, 2 as
            // US, 3 as zone2, 4 as zone1, 5 as Caribbean, 6 as Cuba and 7 as mexico_caribbean.
            boolean[] availableZonesList = {isEurope, isMexico, isUS, isZone2, isZone1, isCaribbean, isCuba, isMexicoCaribbean};

            for(TravelPassDataZonesOption item : filteredZoneOptions){

                // Both strings lose accents and other non-ASCII characters before a
                // case-insensitive prefix test, so the query mexi matches an option whose text is
                // México.
                String searchTextWithoutUnicode = removeUnicodeFromString(searchText);

                String itemTextWithoutUnicode = removeUnicodeFromString(item.getText());

                if(itemTextWithoutUnicode.toLowerCase().startsWith(searchTextWithoutUnicode.toLowerCase()))
                    mSearchedItemsList.add(item);
            }

            // Sorts by each option's original text using String.compareTo, which compares char
            // values and is case-sensitive. Accented names therefore sort by their original
            // characters, not by the stripped form used for matching.
            TravelPassComperator comparator = new TravelPassComperator();
            Collections.sort(mSearchedItemsList, comparator);

            ArrayList<TravelPassDataZonesOption> filteredSearchList = new ArrayList<>();

            int size;

            // Each sorted match becomes a search model holding its country text, zone name and
            // pass count. A match whose zone yields zero passes is left out of both the returned
            // list and the stored list, which keeps the two lists in the same order.
            for (TravelPassDataZonesOption items : mSearchedItemsList) {

                TravelPassSearchModel travelPassModel = new TravelPassSearchModel();
                travelPassModel.setmCountryName(items.getText());
                travelPassModel.setZoneName(items.getDataZones());
                size = getSelectedZoneData(items, customerPassesData, availableZonesList).size();
                travelPassModel.setmTotalTravelPasses(size);
                if (size > 0) {
                    filteredSearchList.add(items);
                    searchedList.add(travelPassModel);
                    }
                }
                // After this step, position i in the returned list and in the stored list refer to
                // the same option, which getSelectedTravelPassesList relies on.
                mSearchedItemsList = filteredSearchList;
            }
        return searchedList;
    }

    /**
     * To get the List of Travel Passes for the Selected Search Item
     */
    public List<String> getSelectedTravelPassesList(int position){

        List<String> selectedZoneData;

        // Repeats the add-on check from findTravelPassesList to rebuild the same zone flags, so
        // the passes returned match the count shown for that result.
        if(mTravelPassInfoStatus != null){

            TravelPassesData travelPassData = mTravelPassInfoStatus.getInfo().getData();

            ArrayList<TravelPassDataZonesOption> zoneOptions = (ArrayList) travelPassData.getOptions();

            boolean isInternationalCalling = false;
            boolean isSINTL = false, isSWORDLDPH = false, isSINTDT = false;

            SelectedTravelPassesDetailsModel travelPassAddOnsModel = TelusApp.getTelusApp().getAddOnsList();

            List<TravelPassesAddon> availableUserAddons = travelPassAddOnsModel.getCurrentAddons();

            if(availableUserAddons != null && availableUserAddons.size() > 0 ){

                for(TravelPassesAddon currentAddon : availableUserAddons){

                    if(currentAddon.getId().equalsIgnoreCase(IUserAccountConstants.INTERNATIONAL_CALLING_TAGS[0])){

                        isSINTL = true;

                    }else if(currentAddon.getId().equalsIgnoreCase(IUserAccountConstants.INTERNATIONAL_CALLING_TAGS[1])){

                        isSWORDLDPH = true;

                    }else if(currentAddon.getId().equalsIgnoreCase(IUserAccountConstants.INTERNATIONAL_CALLING_TAGS[2])){

                        isSINTDT = true;
                    }
                }

                if(isSINTL && isSWORDLDPH && isSINTDT){
                    isInternationalCalling = true;
                }

            }

            boolean isEurope = false, isMexico = false, isUS = false, isZone2 = false, isZone1 = false, isCaribbean = false, isCuba = false, isMexicoCaribbean = false;

            ArrayList<TravelPassDataZonesOption> filteredZoneOptions = new ArrayList<>();

            if(isInternationalCalling){

                isEurope = true;
                isMexico = true;
                isUS = true;
                isZone2 = true;
                isZone1 = true;
                isCaribbean = true;
                isCuba = true;
                isMexicoCaribbean = true;

            }else{

                for(TravelPassDataZonesOption item : zoneOptions){

                    if(item.getDataZones().toLowerCase().startsWith("us") || item.getDataZones().toLowerCase().startsWith("caribbean") ||
                            item.getDataZones().toLowerCase().startsWith("mexico") || item.getDataZones().toLowerCase().startsWith("mexico_caribbean") ){

                        filteredZoneOptions.add(item);

                    }
                }

                isUS = true;
                isCaribbean = true;
                isMexico = true;
                isMexicoCaribbean = true;
            }

            boolean[] availableZonesList = {isEurope, isMexico, isUS, isZone2, isZone1, isCaribbean, isCuba, isMexicoCaribbean};

            // The position must fall within the list built by the last findTravelPassesList call.
            // ArrayList.get throws IndexOutOfBoundsException otherwise, including when no search
            // has run since the list was last emptied.
            selectedZoneData = getSelectedZoneData(mSearchedItemsList.get(position), mTravelPassInfoStatus.getInfo().getData().getAddonsCon(), availableZonesList);

        }else{

            // Without a saved status, a new empty, modifiable list is returned.
            selectedZoneData = new ArrayList<String>();
        }

        return selectedZoneData;

    }

    /**
     * Generating Travel Passes List for the Selected Zones & Countries
     */
    private List<String> getSelectedZoneData(TravelPassDataZonesOption searchedItem, TravelPassAddonsCon customerTP, boolean[] availableZones) {

        SelectedTravelPassesDetailsModel travelPassAddOnsModel = TelusApp.getTelusApp().getAddOnsList();

        List<TravelPassesAvailableAddon> availableAddons = travelPassAddOnsModel.getAvailableAddons();
        List<TravelPassesAddon> availableTravelPasses = null;

        // Every add-on group is scanned, and each matching group overwrites availableTravelPasses,
        // so when several groups match, the last one wins.
        for(TravelPassesAvailableAddon availableAddOn : availableAddons){

            // The add-on group holding the travel passes depends on the server in use; other servers get none
            if(AppConstants.getAppConstants().BASE_URL.equalsIgnoreCase("https://mobile.carrier.example/method") ||
                    AppConstants.getAppConstants().BASE_URL.equalsIgnoreCase("https://sim.vendor.example/method") ||
                    AppConstants.getAppConstants().BASE_URL.equalsIgnoreCase("https://test2.vendor.example/method")){

                // On the first set of servers, a group is chosen when its name matches either of
                // two string resources, ignoring case. On the second set, a single other resource
                // name is used.
                if(availableAddOn.getName().equalsIgnoreCase(TelusApp.getTelusApp().getResources().getString(R.string.text_roaming))
                        || availableAddOn.getName().equalsIgnoreCase(TelusApp.getTelusApp().getResources().getString(R.string.text_business_international_roaming))){

                    availableTravelPasses = availableAddOn.getAddons();
                }
            }else if(AppConstants.getAppConstants().BASE_URL.equalsIgnoreCase("https://selfserve.brand.example/method") ||
                    AppConstants.getAppConstants().BASE_URL.equalsIgnoreCase("https://test3.vendor.example/method")){

                if(availableAddOn.getName().equalsIgnoreCase(TelusApp.getTelusApp().getResources().getString(R.string.text_other))){

                    availableTravelPasses = availableAddOn.getAddons();
                }
            }
        }

        // Hyphens are removed before the name is compared, so a data zone written zone-1 is
        // handled as zone1. Underscores stay, so mexico_caribbean keeps its name.
        final String zoneName = searchedItem.getDataZones().replaceAll("-", "");

        List<String> zonePasses;

        // Every zone branch follows one pattern. If the zone's flag is off, the result is an empty
        // list. Otherwise the result holds, in add-on order, the ids of offered add-ons that also
        // appear in that zone's list in the customer pass data.
        if (zoneName.equalsIgnoreCase("europe")) {

            // When the user lacks international calling, the Europe flag is false, so a Europe
            // option yields no passes and the search drops it.
            if(availableZones[0]){

                List<String> europeTravelPasses = customerTP.getEurope();
                zonePasses = new ArrayList<>();

                // If no add-on group matched, or the matching group is empty, the list stays empty
                // and the search count for this zone is 0.
                if(availableTravelPasses != null && availableTravelPasses.size() > 0 ){

                    for(TravelPassesAddon travelPass : availableTravelPasses){

                        // For example, if the zone lists ids A and B and the offered add-ons are
                        // B, C and A in that order, the result is B then A.
                        if(europeTravelPasses.contains(travelPass.getId())){
                            zonePasses.add(travelPass.getId());
                        }
                    }

                }

            }else{
                // Collections.EMPTY_LIST is the shared immutable empty list, so callers must not
                // add to a result taken from this branch.
                zonePasses = Collections.EMPTY_LIST;
            }

        } else if (zoneName.equalsIgnoreCase("mexico")) {

            if(availableZones[1]){

                List<String> mexicoTravelPasses = customerTP.getMexico();
                zonePasses = new ArrayList<>();

                if(availableTravelPasses != null && availableTravelPasses.size() > 0 ){

                    for(TravelPassesAddon travelPass : availableTravelPasses){

                        if(mexicoTravelPasses.contains(travelPass.getId())){
                            zonePasses.add(travelPass.getId());
                        }
                    }

                }

            }else{
                zonePasses = Collections.EMPTY_LIST;
            }

        } else if (zoneName.equalsIgnoreCase("us")) {

            if(availableZones[2]){

                List<String> usTravelPasses = customerTP.getUs();
                zonePasses = new ArrayList<>();

                if(availableTravelPasses != null && availableTravelPasses.size() > 0 ){

                    for(TravelPassesAddon travelPass : availableTravelPasses){

                        if(usTravelPasses.contains(travelPass.getId())){
                            zonePasses.add(travelPass.getId());
                        }
                    }

                }

            }else{
                zonePasses = Collections.EMPTY_LIST;
            }

        } else if (zoneName.equalsIgnoreCase("zone2")) {

            if(availableZones[3]){

                List<String> zone2TravelPasses = customerTP.getZone2();
                zonePasses = new ArrayList<>();

                if(availableTravelPasses != null && availableTravelPasses.size() > 0 ){

                    for(TravelPassesAddon travelPass : availableTravelPasses){

                        if(zone2TravelPasses.contains(travelPass.getId())){
                            zonePasses.add(travelPass.getId());
                        }
                    }

                }

            }else{
                zonePasses = Collections.EMPTY_LIST;
            }

        } else if (zoneName.equalsIgnoreCase("zone1")) {

            if(availableZones[4]){

                List<String> zone1TravelPasses = customerTP.getZone1();
                zonePasses = new ArrayList<>();

                if(availableTravelPasses != null && availableTravelPasses.size() > 0 ){

                    for(TravelPassesAddon travelPass : availableTravelPasses){

                        if(zone1TravelPasses.contains(travelPass.getId())){
                            zonePasses.add(travelPass.getId());
                        }
                    }

                }

            }else{
                zonePasses = Collections.EMPTY_LIST;
            }

        } else if (zoneName.equalsIgnoreCase("caribbean")) {

            if(availableZones[5]){

                List<String> caribbeanTravelPasses = customerTP.getCaribbean();
                zonePasses = new ArrayList<>();

                if(availableTravelPasses != null && availableTravelPasses.size() > 0 ){

                    for(TravelPassesAddon travelPass : availableTravelPasses){

                        if(caribbeanTravelPasses.contains(travelPass.getId())){
                            zonePasses.add(travelPass.getId());
                        }
                    }

                }

            }else{
                zonePasses = Collections.EMPTY_LIST;
            }

        } else if(zoneName.equalsIgnoreCase("cuba")) {
            if(availableZones[6]){

                List<String> cubaTravelPasses = customerTP.getCuba();
                zonePasses = new ArrayList<>();

                if(availableTravelPasses != null && availableTravelPasses.size() > 0 ){

                    for(TravelPassesAddon travelPass : availableTravelPasses){

                        if(cubaTravelPasses.contains(travelPass.getId())){
                            zonePasses.add(travelPass.getId());
                        }
                    }

                }

            }else{
                zonePasses = Collections.EMPTY_LIST;
            }
        }else if (zoneName.equalsIgnoreCase("mexico_caribbean")) {

            if(availableZones[7]){

                List<String> mexicoCaribbeanTravelPasses = customerTP.getMexicoCaribbean();
                zonePasses = new ArrayList<>();

                if(availableTravelPasses != null && availableTravelPasses.size() > 0 ){

                    for(TravelPassesAddon travelPass : availableTravelPasses ){

                        if(mexicoCaribbeanTravelPasses.contains(travelPass.getId())){
                            zonePasses.add(travelPass.getId());
                        }
                    }

                }

            }else{
                zonePasses = Collections.EMPTY_LIST;
            }

        }else{

            // A zone name that matches none of the eight known names yields no passes, so that
            // option never appears in the search results.
            zonePasses = Collections.EMPTY_LIST;
        }
        return zonePasses;
    }

    /**
     * NFD splits an accented letter into its base letter plus combining marks. The regex then
     * deletes every char above 0x7F, which removes those marks and any other non-ASCII character;
     * for example, Curaçao becomes Curacao.
     */
    private String removeUnicodeFromString(String subjectString) {
        return java.text.Normalizer.normalize(subjectString, java.text.Normalizer.Form.NFD)
                .replaceAll("[^\\x00-\\x7F]", "");
    }

    /***
     * Comparator class used for sorting the Arraylist which holds the Zones Details
     */
    private class TravelPassComperator implements Comparator<TravelPassDataZonesOption> {

        @Override
        public int compare(TravelPassDataZonesOption lhs, TravelPassDataZonesOption rhs) {
            return lhs.getText().compareTo(rhs.getText());
        }
    }
}
