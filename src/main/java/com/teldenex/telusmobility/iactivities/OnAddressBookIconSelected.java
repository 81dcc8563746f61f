package com.teldenex.telusmobility.iactivities;

/**
 * Interface between Search box fragment and HomeActivity
 *
 */
public interface OnAddressBookIconSelected
{
    /**
     * position is a plain int index. Checking its range is left to the implementer.
     */
    void OnAddressBookItemSelected(int position);

    void OnTextChanged();
}
