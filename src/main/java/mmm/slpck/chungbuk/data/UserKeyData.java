/*
 * Holds one secKey string, which the constructor sets to an empty string until setSecKey replaces
 * it.
 */
package mmm.slpck.chungbuk.data;

public class UserKeyData extends ResultData {

    private String secKey;


    public UserKeyData() {
        secKey = "";
    }


    public String getSecKey() {
        return secKey;
    }

    public void setSecKey(String secKey) {
        this.secKey = secKey;
    }
}
