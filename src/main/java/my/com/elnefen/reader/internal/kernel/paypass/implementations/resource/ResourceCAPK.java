/*
 * Holds one CA public key entry read from JSON by Gson: each field is bound to a JSON key through
 * @SerializedName and keeps the raw string from the input, with no parsing or checking. Gson
 * creates the object with the no-argument constructor and fills the fields by reflection, so the
 * setters only serve code that builds or edits an entry by hand.
 */
package my.com.elnefen.reader.internal.kernel.paypass.implementations.resource;

import com.google.gson.annotations.SerializedName;

public class ResourceCAPK {

    /**
     * Every value stays a string exactly as written in the JSON, so any conversion to bytes or
     * numbers is up to the caller.
     */
    @SerializedName("CA_Hash_Algorithm_Indicator")
    private String hashAlgorithmIndicator;

    @SerializedName("CA_Public_Key_Index")
    private String index;

    @SerializedName("CA_Public_Key_Algorithm_Indicator")
    private String publicKeyAlgorithmIndicator;

    /**
     * Despite the field and getter names, this holds the value of the modulus key.
     */
    @SerializedName("CA_Public_Key_Modulus")
    private String publicKeyAlgorithmModulus;

    @SerializedName("CA_Public_Key_Checksum")
    private String publicKeyChecksum;

    @SerializedName("CA_Public_Key_Exponent")
    private String publicKeyExponent;

    /**
     * Left empty so Gson can create instances; every field starts null, and a key missing from the
     * JSON leaves its field null.
     */
    public ResourceCAPK()
    {

    }

    // --------------------------------
    // Getters
    // --------------------------------

    public String getHashAlgorithmIndicator()
    {
        return this.hashAlgorithmIndicator;
    }

    public String getIndex()
    {
        return this.index;
    }

    public String getPublicKeyAlgorithmIndicator()
    {
        return this.publicKeyAlgorithmIndicator;
    }

    public String getPublicKeyAlgorithmModulus()
    {
        return this.publicKeyAlgorithmModulus;
    }

    public String getPublicKeyChecksum()
    {
        return this.publicKeyChecksum;
    }

    public String getPublicKeyExponent()
    {
        return this.publicKeyExponent;
    }

    /**
     * Each setter stores its argument as given, including null, with no check on format or length.
     */
    public void setHashAlgorithmIndicator(String hashAlgorithmIndicator)
    {
        try
        {
            this.hashAlgorithmIndicator = hashAlgorithmIndicator;
        }
        catch(ResourceCAPKNullPointerException e){}
    }

    public void setIndex(String index)
    {
        try
        {
            this.index = index;
        }
        catch(ResourceCAPKNullPointerException e){}
    }

    public void setPublicKeyAlgorithmIndicator(String publicKeyAlgorithmIndicator)
    {
        try
        {
            this.publicKeyAlgorithmIndicator = publicKeyAlgorithmIndicator;
        }
        catch(ResourceCAPKNullPointerException e){}
    }

    public void setPublicKeyAlgorithmModulus(String publicKeyAlgorithmModulus)
    {
        try
        {
            this.publicKeyAlgorithmModulus = publicKeyAlgorithmModulus;
        }
        catch(ResourceCAPKNullPointerException e){}
    }

    public void setPublicKeyChecksum(String publicKeyChecksum)
    {
        try
        {
            this.publicKeyChecksum = publicKeyChecksum;
        }
        catch(ResourceCAPKNullPointerException e){}
    }

    public void setPublicKeyExponent(String publicKeyExponent)
    {
        try
        {
            this.publicKeyExponent = publicKeyExponent;
        }
        catch(ResourceCAPKNullPointerException e){}
    }
}
