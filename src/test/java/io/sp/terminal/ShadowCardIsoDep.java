package io.sp.terminal;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import emvcard.ContactlessCard;

/**
 * Robolectric shadow of IsoDep standing in for the phone's NFC controller: a tag made by tagOf
 * carries a stand-in card, and transceive passes each command to that card while it is in the
 * field. Name it in @Config(shadows = ...).
 */
@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowBasicTagTechnology {

    private static final int NFC_A = 1;
    private static final int ISO_DEP = 3;
    private static final Map<Tag, ContactlessCard> CARDS = new WeakHashMap<>();

    @RealObject
    private IsoDep isoDep;

    /** The tag that the card shows when it enters the field; without ISO-DEP it is a plain NFC-A tag. */
    public static Tag tagOf(ContactlessCard card, boolean isoDep) {
        Bundle extras = new Bundle();
        extras.putByteArray(IsoDep.EXTRA_HIST_BYTES, card.historicalBytes());
        Tag tag = Tag.createMockTag(new byte[] {4, 1, 2, 3}, new int[] {isoDep ? ISO_DEP : NFC_A}, new Bundle[] {extras}, 0L);
        synchronized (CARDS) {
            CARDS.put(tag, card);
        }
        return tag;
    }

    @Implementation
    @Override
    protected void connect() throws IOException {
        card();
        super.connect();
    }

    @Implementation
    protected byte[] transceive(byte[] command) throws IOException {
        if (!isConnected()) {
            throw new IllegalStateException("Call connect() first!");
        }
        return card().transceive(command);
    }

    private ContactlessCard card() throws TagLostException {
        ContactlessCard card;
        synchronized (CARDS) {
            card = CARDS.get(isoDep.getTag());
        }
        if (card == null || !card.inField()) {
            throw new TagLostException("Tag was lost.");
        }
        return card;
    }
}
