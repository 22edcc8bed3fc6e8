/*
 * Carries one tagSecure string, public and also behind accessors, starting null.
 */
package mmm.slpck.chungbuk.data;

public class NfcTagOffData extends ResultData {

    public String tagSecure;

    public String getTagSecure() {
        return tagSecure;
    }

    public void setTagSecure(String tagSecure) {
        this.tagSecure = tagSecure;
    }
}
