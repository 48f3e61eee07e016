/*
 * Groups the CA public key entries listed under one rid in the JSON resource. Gson binds "rid" to
 * a string and the "CAPublicKeys" array to a list of ResourceCAPK, each filled the same way. The
 * getter returns the stored list itself, so changes made through it show up here.
 */
package my.com.elnefen.reader.internal.kernel.paypass.implementations.resource;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceCAPublicKey {

    @SerializedName("CAPublicKeys")
    private List<ResourceCAPK> capkList;

    @SerializedName("rid")
    private String rid;

    /**
     * Both fields start null, so a missing CAPublicKeys key gives a null list rather than an empty
     * one.
     */
    public ResourceCAPublicKey()
    {

    }

    // --------------------------------
    // Getters
    // --------------------------------

    public List<ResourceCAPK> getCapkList()
    {
        return this.capkList;
    }

    public String getRid()
    {
        return this.rid;
    }

    // --------------------------------
    // Setters
    // --------------------------------

    public void setCapkList(List<ResourceCAPK> capkList)
    {
        try {
            this.capkList = capkList;
        } catch (ResourceCAPublicKeyParseException e) {

        }
    }

    public void setRid(String rid)
    {
        try {
            this.rid = rid;
        } catch (ResourceCAPublicKeyParseException e) {

        }
    }

}
