/*
 * Turns one BER-TLV configuration blob into a table of per-AID profiles, then builds the byte
 * block for a requested AID. The constructor stores the blob and a mode flag, and load picks one
 * of two parsers. Each parser checks which top-level tags are present, keeps a header and a
 * trailer encoding, and maps every profile that carries tag 40710 to a ProfileEntry. Each
 * ProfileEntry holds the matching entry TLVs whose tag 193 value is a prefix of that AID. build
 * and findProfile then read that shared state, so load must succeed before either is used.
 */
package my.com.elnefen.reader.internal.kernel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import my.com.elnefen.reader.ILogger;
import my.com.elnefen.reader.TEEReaderEngine;
import my.com.elnefen.reader.internal.kernel.discover.DiscoverKernelHandlerKt$1;
import my.com.elnefen.reader.internal.kernelconfig.BerTlv;
import my.com.elnefen.reader.internal.kernelconfig.HexUtil;

/**
 * Holds parsed state in mutable fields that load fills and build reads. Instances are meant to be
 * built, loaded, and then queried. A second load replaces the profile map and the header and
 * trailer bytes.
 */
class ProfileLoader {

    /**
     * Maps the uppercase hex string of each profile's tag 40710 value to its entry. It stays null
     * until a parser gets past the structure checks.
     */
    private Map<String, ProfileEntry> profiles;

    /**
     * Holds the full TLV encoding (tag, length and value) of the tag 224 element. build writes it
     * first.
     */
    private byte[] prefix = null;

    /**
     * Holds the full TLV encoding of the single trailer element. build writes it last.
     */
    private byte[] suffix = null;

    /**
     * In discover mode this is the value of the single tag 138 element, at least 2 bytes long. The
     * default parser sets it to null.
     */
    private byte[] challenge = null;

    /**
     * In discover mode this is the value of the first tag 145 element, if there is one. Otherwise
     * it is null.
     */
    private byte[] extra = null;

    /**
     * Is true only after a parser has stored at least one profile. build refuses to run while it
     * is false.
     */
    private boolean loaded = false;

    /**
     * Chooses loadDiscover when true and loadDefault when false. It is fixed for the life of the
     * object.
     */
    private final boolean discover;

    /**
     * Holds the encoded TLV list that both parsers read. The reference is stored as given.
     */
    private final byte[] raw;

    public ProfileLoader(boolean z, byte[] bArr) {
        this.discover = z;
        this.raw = bArr;
    }

    /**
     * Returns the top-level elements whose tag equals i, in their original order. An empty list
     * means no element has that tag. If the named helper exception is thrown, it returns null
     * instead.
     */
    private static List<BerTlv> filterByTag(List<BerTlv> list, int i) {
        try {
            List<BerTlv> arrayList = new ArrayList<>();
            for (BerTlv next : list) {
                // Compares the tag as an int, so the tag argument must be passed in its int form,
                // for example 224.
                if (next.getTag().toIntValue() == i) {
                    arrayList.add(next);
                }
            }
            return arrayList;
        } catch (KernelConfigurationHelper$NullPointerException unused) {
            return null;
        }
    }

    // Keeps the encoded entries whose tag 193 value is a prefix of the given bytes.
    private static List<byte[]> filterByPrefix(List<BerTlv> list, byte[] bArr) {
        try {
            List<byte[]> arrayList = new ArrayList<>();
            if (list != null && list.size() != 0) {
                for (BerTlv item : list) {
                    BerTlv entry;
                    byte[] value;
                    if (Integer.parseInt("") != 0) {
                        entry = null;
                        value = null;
                    } else {
                        entry = item;
                        value = entry.getValue();
                    }
                    // Looks for tag 193 inside the entry's value, not among the top-level
                    // elements.
                    BerTlv prefixTlv = BerTlv.find(value, 193);
                    if (prefixTlv != null && prefixTlv.getValue().length != 0) {
                        int length = prefixTlv.getValue().length;
                        // The entry is kept when the tag 193 value matches the leading bytes of
                        // the AID. With AID A0 00 00 00 03 10 10 and a tag 193 value of A0 00 00
                        // 00 03, the first five bytes are equal, so the entry is kept. A tag 193
                        // value longer than the AID is skipped before any comparison.
                        if (bArr.length < length || !Arrays.equals(Arrays.copyOf(bArr, length), prefixTlv.getValue())) {
                            continue;
                        }
                        // Adds the entry's whole encoding, not just its value, so build can copy
                        // it into the output unchanged.
                        arrayList.add(entry.toByteArray());
                    }
                }
            }
            return arrayList;
        } catch (KernelConfigurationHelper$NullPointerException unused) {
            return null;
        }
    }

    /**
     * Joins the byte arrays in list order. A null or empty list gives an empty array.
     */
    private byte[] concat(List<byte[]> list) {
        if (list == null || list.size() == 0) {
            return new byte[0];
        }
        if (list.size() == 1) {
            // A single element is returned as that same array rather than as a copy.
            return (byte[]) list.get(0);
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            for (byte[] write : list) {
                byteArrayOutputStream.write(write);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return byteArray;
        } catch (Exception unused) {
            // Any failure while writing gives an empty array, so build then adds no entry bytes.
            return new byte[0];
        }
    }

    /**
     * Parses the default layout. It needs exactly one non-empty tag 224 element as the header, at
     * least one tag 225 element as profiles, and exactly one non-empty tag 227 element as the
     * trailer. Tag 226 elements are the entries. It returns the value of loaded.
     */
    private boolean loadDefault(String str) {
        ILogger logger = null;
        try {
            byte[] data = this.raw;
            List<BerTlv> tlvs;
            List<BerTlv> pending;
            int stage;
            String digits;
            if (Integer.parseInt("") != 0) {
                digits = "";
                tlvs = null;
                pending = null;
                stage = 11;
            } else {
                // Splits the blob into top-level elements. Every later lookup filters this one
                // list by tag.
                tlvs = BerTlv.createList(data);
                pending = filterByTag(tlvs, 224);
                stage = 2;
                digits = "";
            }
            int offset;
            List<BerTlv> headerTlvs;
            if (stage != 0) {
                List<BerTlv> found = filterByTag(tlvs, 225);
                digits = "";
                offset = 0;
                // pending always carries the list fetched one step earlier. Each step therefore
                // assigns the previous tag's list (224, then 225, then 226) before fetching the
                // next tag.
                headerTlvs = pending;
                pending = found;
            } else {
                offset = stage + 15;
                headerTlvs = null;
            }
            int parsed = Integer.parseInt(digits);
            int logStage = 6;
            int shift;
            List<BerTlv> profileTlvs;
            if (parsed != 0) {
                shift = offset + 6;
                profileTlvs = null;
            } else {
                List<BerTlv> found = filterByTag(tlvs, 226);
                profileTlvs = pending;
                pending = found;
                shift = offset + 15;
            }
            List<BerTlv> entryTlvs;
            if (shift != 0) {
                List<BerTlv> found = filterByTag(tlvs, 227);
                entryTlvs = pending;
                pending = found;
            } else {
                entryTlvs = null;
            }
            // pending now holds the tag 227 list. Checking the sizes first makes sure the get(0)
            // calls below have an element to read.
            int hasHeader = headerTlvs.size() == 1 ? 1 : 0;
            int hasProfiles = profileTlvs.size() > 0 ? 1 : 0;
            int hasTrailer = pending.size() == 1 ? 1 : 0;
            if (hasHeader == 0 || hasProfiles == 0 || hasTrailer == 0) {
                return false;
            }
            // A header or trailer element with an empty value makes the whole load fail. The
            // fields already set stay as they were.
            if (headerTlvs.get(0).getValue().length == 0) {
                return false;
            }
            if (pending.get(0).getValue().length == 0) {
                return false;
            }
            BerTlv header = headerTlvs.get(0);
            int parsedHeader = Integer.parseInt("");
            int mapStage = 5;
            String text;
            int pos;
            if (parsedHeader != 0) {
                pos = 12;
                text = "";
            } else {
                // toByteArray keeps the tag and length bytes, so build writes the header as a
                // complete TLV.
                prefix = header.toByteArray();
                text = "";
                pos = 5;
            }
            BerTlv trailer;
            ProfileLoader target;
            if (pos != 0) {
                trailer = pending.get(0);
                target = this;
                text = "";
                pos = 0;
            } else {
                pos += 7;
                trailer = null;
                target = null;
            }
            int next;
            if (Integer.parseInt(text) != 0) {
                next = pos + 15;
            } else {
                // The trailer is stored the same way as the header, as a full encoding.
                target.suffix = trailer.toByteArray();
                next = pos + 15;
                text = "";
            }
            int mark;
            if (next != 0) {
                // challenge and extra are cleared so that getChallenge and getExtra return null in
                // this mode.
                this.challenge = null;
                text = "";
                mark = 0;
            } else {
                mark = next + 14;
            }
            if (Integer.parseInt(text) != 0) {
                mark += 7;
            } else {
                extra = null;
                mark += 14;
            }
            ILogger infoLogger;
            int chars;
            if (mark != 0) {
                // These calls build the log tag and message for the info line written just before
                // the map is created.
                infoLogger = TEEReaderEngine.getInstance().getLogger();
                chars = AIDInfo$1.getChars();
            } else {
                chars = 1;
                infoLogger = null;
            }
            String tag;
            if (chars * 5 % chars != 0) {
                tag = DiscoverKernelHandlerKt$1.startsWith(41, "");
            } else {
                tag = "";
            }
            if (Integer.parseInt("") == 0) {
                tag = AIDInfo$1.getChars(tag, 5);
                logStage = 10;
            }
            int check;
            int factor;
            int divisor;
            if (logStage != 0) {
                check = AIDInfo$1.getChars();
                factor = 2;
                divisor = check;
            } else {
                check = 1;
                divisor = 1;
                factor = 1;
            }
            String message;
            if (check * factor % divisor == 0) {
                message = "";
            } else {
                message = AIDInfo$1.getChars("", 59);
            }
            if (Integer.parseInt("") != 0) {
                mapStage = 14;
            } else {
                message = AIDInfo$1.getChars(message, 35);
            }
            LinkedHashMap<String, ProfileEntry> map;
            ProfileLoader owner;
            if (mapStage != 0) {
                infoLogger.i(tag, message);
                // A new map replaces any map from an earlier load, so profiles from a previous
                // blob do not carry over.
                map = new LinkedHashMap<>();
                owner = this;
            } else {
                map = null;
                owner = null;
            }
            owner.profiles = map;
            for (BerTlv item : profileTlvs) {
                BerTlv profile;
                byte[] value;
                if (Integer.parseInt("") != 0) {
                    profile = null;
                    value = null;
                } else {
                    profile = item;
                    value = profile.getValue();
                }
                // Profiles without tag 40710 in their value get no key and are skipped without
                // failing the load.
                BerTlv aidTlv = BerTlv.find(value, 40710);
                if (aidTlv == null) {
                    continue;
                }
                // Takes the entries whose tag 193 prefix matches this AID. One entry can appear
                // under several AIDs that share that prefix.
                List<byte[]> entries = filterByPrefix(entryTlvs, aidTlv.getValue());
                String loopDigits;
                Map<String, ProfileEntry> targetMap;
                int loopStage;
                if (Integer.parseInt("") != 0) {
                    loopDigits = "";
                    entries = null;
                    targetMap = null;
                    loopStage = 4;
                } else {
                    targetMap = profiles;
                    loopStage = 14;
                    loopDigits = "";
                }
                String aidKey;
                if (loopStage != 0) {
                    // The key is uppercased so that findProfile can match it, because it also
                    // uppercases its argument.
                    aidKey = aidTlv.getValueAsHexString().toUpperCase();
                    loopDigits = "";
                } else {
                    aidKey = null;
                }
                byte[] profileData;
                byte[] aid;
                if (Integer.parseInt(loopDigits) != 0) {
                    profileData = null;
                    aid = null;
                } else {
                    aid = aidTlv.getValue();
                    profileData = profile.toByteArray();
                }
                // put overwrites an earlier profile with the same AID key. LinkedHashMap keeps
                // that key in its first insertion position.
                targetMap.put(aidKey, ProfileEntry.create(aid, profileData, entries));
            }
            // A blob whose profiles all lack tag 40710 passes the structure checks but still
            // leaves loaded false.
            loaded = profiles.size() > 0;
        } catch (Exception e) {
            // Any exception during parsing is logged with its stack trace and turns into a false
            // result instead of reaching the caller.
            TEEReaderEngine instance = TEEReaderEngine.getInstance();
            int check;
            if (Integer.parseInt("") != 0) {
                check = 1;
            } else {
                logger = instance.getLogger();
                check = AIDInfo$1.getChars();
            }
            String tag;
            if (check * 2 % check != 0) {
                tag = DiscoverKernelHandlerKt$1.startsWith(119, "");
            } else {
                tag = "";
            }
            int stage;
            if (Integer.parseInt("") != 0) {
                stage = 15;
            } else {
                tag = AIDInfo$1.getChars(tag, 2703);
                stage = 11;
            }
            int chars;
            int divisor;
            int factor;
            if (stage != 0) {
                chars = AIDInfo$1.getChars();
                divisor = chars;
                factor = 4;
            } else {
                factor = 1;
                chars = 1;
                divisor = 1;
            }
            String message;
            if (chars * factor % divisor == 0) {
                message = "";
            } else {
                message = AIDInfo$1.getChars("", 1);
            }
            logger.e(tag, Integer.parseInt("") == 0 ? AIDInfo$1.getChars(message, 20) : message, e);
            loaded = false;
        }
        return loaded;
    }

    /**
     * Parses the discover layout. It needs exactly one non-empty tag 224 element as the header, at
     * least one tag 225 element as profiles, and exactly one non-empty tag 227 element as the
     * trailer. It also needs exactly one tag 138 element with at least 2 value bytes. Tag 226
     * elements are the entries, and tag 145 is optional.
     */
    private boolean loadDiscover() {
        int retryStage = 14;
        int seed = 1;
        try {
            byte[] data = this.raw;
            int stage;
            List<BerTlv> tlvs;
            List<BerTlv> pending;
            String digits;
            if (Integer.parseInt("") != 0) {
                digits = "";
                stage = 8;
                tlvs = null;
                pending = null;
            } else {
                tlvs = BerTlv.createList(data);
                pending = filterByTag(tlvs, 224);
                digits = "";
                stage = 13;
            }
            int offset;
            List<BerTlv> headerTlvs;
            if (stage != 0) {
                List<BerTlv> found = filterByTag(tlvs, 225);
                digits = "";
                offset = 0;
                headerTlvs = pending;
                pending = found;
            } else {
                offset = stage + 6;
                headerTlvs = null;
            }
            int parsed = Integer.parseInt(digits);
            int messageStage = 12;
            List<BerTlv> profileTlvs;
            if (parsed != 0) {
                offset += 8;
                profileTlvs = null;
            } else {
                List<BerTlv> found = filterByTag(tlvs, 226);
                offset += 12;
                digits = "";
                profileTlvs = pending;
                pending = found;
            }
            List<BerTlv> entryTlvs;
            if (offset != 0) {
                List<BerTlv> found = filterByTag(tlvs, 227);
                digits = "";
                offset = 0;
                entryTlvs = pending;
                pending = found;
            } else {
                offset += 9;
                entryTlvs = null;
            }
            List<BerTlv> trailerTlvs;
            if (Integer.parseInt(digits) != 0) {
                offset += 4;
                trailerTlvs = null;
            } else {
                // The previous list (tag 227) becomes the trailer list, and the tag 138 list is
                // fetched for the challenge.
                List<BerTlv> found = filterByTag(tlvs, 138);
                offset += 4;
                trailerTlvs = pending;
                pending = found;
            }
            List<BerTlv> challengeTlvs;
            if (offset != 0) {
                // The previous list (tag 138) becomes the challenge list. The tag 145 list stays
                // in pending for the optional extra value.
                List<BerTlv> found = filterByTag(tlvs, 145);
                challengeTlvs = pending;
                pending = found;
            } else {
                challengeTlvs = null;
            }
            // Unlike loadDefault, the tag 138 list must also contain exactly one element.
            int hasHeader = headerTlvs.size() == 1 ? 1 : 0;
            int hasProfiles = profileTlvs.size() > 0 ? 1 : 0;
            int hasTrailer = trailerTlvs.size() == 1 ? 1 : 0;
            int hasChallenge = challengeTlvs.size() == 1 ? 1 : 0;
            if (hasHeader == 0 || hasProfiles == 0 || hasTrailer == 0 || hasChallenge == 0) {
                return false;
            }
            if (headerTlvs.get(0).getValue().length == 0) {
                return false;
            }
            if (trailerTlvs.get(0).getValue().length == 0) {
                return false;
            }
            // A challenge of 0 or 1 bytes rejects the blob.
            int length = challengeTlvs.get(0).getValue().length;
            int factor = 2;
            if (length < 2) {
                return false;
            }
            BerTlv header = headerTlvs.get(0);
            int pos;
            String text;
            if (Integer.parseInt("") != 0) {
                pos = 15;
                text = "";
            } else {
                prefix = header.toByteArray();
                pos = 11;
                text = "";
            }
            BerTlv trailer;
            ProfileLoader target;
            int next;
            if (pos != 0) {
                trailer = trailerTlvs.get(0);
                target = this;
                text = "";
                next = 0;
            } else {
                next = pos + 8;
                trailer = null;
                target = null;
            }
            if (Integer.parseInt(text) != 0) {
                next += 12;
            } else {
                target.suffix = trailer.toByteArray();
                next += 14;
                text = "";
            }
            BerTlv challengeTlv;
            ProfileLoader owner;
            if (next != 0) {
                challengeTlv = challengeTlvs.get(0);
                owner = this;
                text = "";
            } else {
                challengeTlv = null;
                owner = null;
            }
            if (Integer.parseInt(text) == 0) {
                // Only the value bytes are kept here, unlike the header and trailer, which keep
                // their full encoding.
                owner.challenge = challengeTlv.getValue();
            }
            extra = null;
            // If there are several tag 145 elements, only the first one's value is used. If there
            // are none, extra stays null.
            if (pending != null && pending.size() > 0) {
                extra = pending.get(0).getValue();
            }
            ILogger logger = TEEReaderEngine.getInstance().getLogger();
            int tagStage;
            int tagKey;
            if (Integer.parseInt("") != 0) {
                tagStage = 8;
                tagKey = 1;
            } else {
                tagKey = 945;
                tagStage = 3;
            }
            int tagCheck;
            if (tagStage != 0) {
                tagCheck = DiscoverKernelHandlerKt$1.startsWith();
            } else {
                factor = 1;
                tagCheck = 1;
            }
            String tag = DiscoverKernelHandlerKt$1.startsWith(tagKey,
                    tagCheck * factor % tagCheck == 0 ? ""
                    : DiscoverKernelHandlerKt$1.startsWith(67, ""));
            int messageKey;
            if (Integer.parseInt("") != 0) {
                messageKey = 1;
                messageStage = 13;
            } else {
                messageKey = -27;
            }
            int messageCheck;
            int messageDivisor;
            int messageFactor;
            if (messageStage != 0) {
                messageCheck = DiscoverKernelHandlerKt$1.startsWith();
                messageDivisor = messageCheck;
                messageFactor = 3;
            } else {
                messageCheck = 1;
                messageDivisor = 1;
                messageFactor = 1;
            }
            String message = DiscoverKernelHandlerKt$1.startsWith(messageKey,
                    messageCheck * messageFactor % messageDivisor != 0
                    ? DiscoverKernelHandlerKt$1.startsWith(106, "") : "");
            LinkedHashMap<String, ProfileEntry> map;
            ProfileLoader mapOwner;
            if (Integer.parseInt("") != 0) {
                map = null;
                mapOwner = null;
            } else {
                logger.i(tag, message);
                map = new LinkedHashMap<>();
                mapOwner = this;
            }
            // This replaces the map from any earlier load, as in loadDefault.
            mapOwner.profiles = map;
            for (BerTlv item : profileTlvs) {
                BerTlv profile;
                byte[] value;
                if (Integer.parseInt("") != 0) {
                    profile = null;
                    value = null;
                } else {
                    profile = item;
                    value = profile.getValue();
                }
                BerTlv aidTlv = BerTlv.find(value, 40710);
                if (aidTlv == null) {
                    continue;
                }
                List<byte[]> entries = filterByPrefix(entryTlvs, aidTlv.getValue());
                String loopDigits;
                Map<String, ProfileEntry> targetMap;
                int loopStage;
                if (Integer.parseInt("") != 0) {
                    loopDigits = "";
                    entries = null;
                    targetMap = null;
                    loopStage = 8;
                } else {
                    targetMap = profiles;
                    loopStage = 10;
                    loopDigits = "";
                }
                String aidKey;
                if (loopStage != 0) {
                    aidKey = aidTlv.getValueAsHexString().toUpperCase();
                    loopDigits = "";
                } else {
                    aidKey = null;
                }
                byte[] profileData;
                byte[] aid;
                if (Integer.parseInt(loopDigits) != 0) {
                    profileData = null;
                    aid = null;
                } else {
                    aid = aidTlv.getValue();
                    profileData = profile.toByteArray();
                }
                // A later profile with the same AID overwrites an earlier one, exactly as in the
                // default parser.
                targetMap.put(aidKey, ProfileEntry.create(aid, profileData, entries));
            }
            // Success depends only on at least one keyed profile being stored. The challenge and
            // extra fields are already set at this point.
            loaded = profiles.size() > 0;
        } catch (Exception e) {
            // Every exception is logged with its stack trace and gives a false result.
            TEEReaderEngine instance = TEEReaderEngine.getInstance();
            ILogger logger;
            int base;
            int delta;
            int errorStage;
            if (Integer.parseInt("") != 0) {
                logger = null;
                base = 0;
                delta = 0;
                errorStage = 9;
            } else {
                logger = instance.getLogger();
                base = 43;
                delta = 18;
                errorStage = 4;
            }
            int tagKey;
            int tagCheck;
            if (errorStage != 0) {
                tagKey = base + delta;
                tagCheck = DiscoverKernelHandlerKt$1.startsWith();
            } else {
                tagKey = 1;
                tagCheck = 1;
            }
            String tag = DiscoverKernelHandlerKt$1.startsWith(tagKey,
                    tagCheck * 3 % tagCheck != 0 ? AIDInfo$1.getChars("", 50) : "");
            int messageKey;
            if (Integer.parseInt("") != 0) {
                retryStage = 8;
                messageKey = 1;
            } else {
                messageKey = 6;
            }
            int divisor;
            int multiplier;
            if (retryStage != 0) {
                seed = DiscoverKernelHandlerKt$1.startsWith();
                divisor = seed;
                multiplier = 4;
            } else {
                divisor = 1;
                multiplier = 1;
            }
            logger.e(tag,
                    DiscoverKernelHandlerKt$1.startsWith(messageKey,
                    seed * multiplier % divisor == 0 ? "" : DiscoverKernelHandlerKt$1.startsWith(90, "")), e);
            loaded = false;
        }
        return loaded;
    }

    /**
     * The str argument is passed only to the default parser.
     */
    public boolean load(String str) {
        return this.discover ? loadDiscover() : loadDefault(str);
    }

    /**
     * Returns the stored array itself. It is null until a discover load gets past its checks, and
     * after any default load.
     */
    public byte[] getChallenge() {
        return this.challenge;
    }

    /**
     * Builds prefix, then the profile's own encoding, then its joined entry encodings, then
     * suffix. It throws IllegalStateException unless a load has succeeded.
     */
    public byte[] build(byte[] bArr) {
        if (!loaded) {
            throw new IllegalStateException();
        }
        // Turns the AID bytes into hex and uppercases them, so that they match the map keys.
        String hex = HexUtil.byteArrayToHexString(bArr, true);
        int parseInt = Integer.parseInt("");
        ProfileEntry entry = null;
        int stage;
        String key;
        ProfileLoader target;
        if (parseInt != 0) {
            stage = 5;
            key = null;
            target = null;
        } else {
            key = hex.toUpperCase();
            target = this;
            stage = 11;
        }
        if (stage != 0) {
            // Resolves the AID to the closest stored profile by shortening it one byte at a time.
            entry = target.findProfile(key);
        }
        // The lookup result is used directly here, outside the try, so the AID must resolve to a
        // loaded profile.
        byte[] entries = concat(entry.entries);
        try {
            try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                // The write order sets the layout of the output. prefix and suffix come from the
                // same load as the entry.
                byteArrayOutputStream.write(prefix);
                int next;
                if (Integer.parseInt("") != 0) {
                    next = 9;
                } else {
                    byteArrayOutputStream.write(entry.data);
                    next = 14;
                }
                if (next != 0) {
                    byteArrayOutputStream.write(entries);
                }
                byteArrayOutputStream.write(suffix);
                return byteArrayOutputStream.toByteArray();
            }
        } catch (Exception e) {
            // If writing fails, the input AID bytes are returned unchanged.
            return bArr;
        }
    }

    // Looks up the profile by AID, dropping one byte from the end until a match is found.
    public ProfileEntry findProfile(String str) {
        String key = null;
        // Accepts 10 to 32 hex characters, that is 5 to 16 bytes. A shorter key returns null, and
        // that also ends the recursion.
        if (str != null && str.length() >= 10 && str.length() <= 32) {
            String upperCase = str.toUpperCase();
            Map<String, ProfileEntry> map;
            if (Integer.parseInt("") != 0) {
                map = null;
            } else {
                map = this.profiles;
                key = upperCase;
            }
            // Exact match on the uppercase key, and the profile map must already exist.
            ProfileEntry entry = map.get(key);
            // On a miss, the last two hex characters (one byte) are dropped and the lookup is
            // tried again. Take A0000000031010, which has 14 characters: it tries A00000000310,
            // then A000000003, then stops at 8 characters with null.
            return entry == null ? findProfile(key.substring(0, key.length() - 2)) : entry;
        }
        return null;
    }

    /**
     * Returns the stored array itself. It is null unless a discover load found a tag 145 element.
     */
    public byte[] getExtra() {
        return this.extra;
    }

    /**
     * Returns the header's full TLV encoding from the last load that got past its checks, or null
     * before that.
     */
    public byte[] getPrefix() {
        return this.prefix;
    }
}
