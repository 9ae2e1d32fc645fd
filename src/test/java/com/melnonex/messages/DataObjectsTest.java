package com.melnonex.messages;

import static org.junit.Assert.*;

import com.melnonex.messages.NodeConfig.Format;
import com.melnonex.messages.NodeConfig.Length;
import com.melnonex.messages.NodeConfig.Source;
import com.sdk.bytes.ByteData;
import com.sdk.types.MessageIdentifier;
import com.sdk.types.UiStatus;
import com.sdk.validation.NodeValidator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

public class DataObjectsTest {
    private static ByteData hex(String hex) {
        return ByteData.fromHex(hex);
    }

    @Test
    public void buildingADataObjectChecksIt() {
        assertEquals("09", new TransactionTypeChecks(hex("09")).getValue().toHex());
        assertThrows(IllegalArgumentException.class, () -> new TransactionTypeChecks(hex("1A")));
        assertEquals("0102030405", new PinRequest(hex("0102030405"), null).getValue().toHex());
        assertThrows(IllegalArgumentException.class, () -> new PinRequest(hex("01020304"), null));
        assertEquals("0000000000", new PinRequest(null, null).getValue().toHex());
        assertEquals("3030303030303030", new ZeroPaddedMessage(null).getValue().toHex());
    }

    @Test
    public void eachConstructorAppliesItsOwnRules() {
        NodeConfig card = new NodeConfig(0x9F02, null, Format.N, new Length(2, 2), Source.CARD);
        // format only
        new BaseRequest(card, hex("12"));
        assertThrows(IllegalArgumentException.class, () -> new BaseRequest(card, hex("1A1A")));
        // format and length
        new BaseRequest(card, hex("1234"), null);
        assertThrows(IllegalArgumentException.class, () -> new BaseRequest(card, hex("12"), null));
        assertThrows(IllegalArgumentException.class, () -> new BaseRequest(card, hex("1A1A"), null));
        // the given validator's rules too
        NodeValidator odd = new NodeValidator();
        odd.addRule(value -> value.toBytes()[0] == 0x12);
        new BaseRequest(card, hex("1234"), null, odd);
        assertThrows(IllegalArgumentException.class, () -> new BaseRequest(card, hex("3412"), null, odd));
        assertThrows(IllegalArgumentException.class, () -> new BaseRequest(card, hex("1A1A"), null, new NodeValidator()));
        // length, and format only with the card id rule
        new BaseRequest(card, hex("1A1A"), null, new NodeValidator(), false);
        assertThrows(IllegalArgumentException.class, () -> new BaseRequest(card, hex("12"), null, new NodeValidator(), false));
        assertThrows(IllegalArgumentException.class, () -> new BaseRequest(card, hex("1A1A"), null, new NodeValidator(), true));
    }

    @Test
    public void filteredTagsFromNonCardSourcesSkipTheRules() {
        Length two = new Length(2, 2);
        new BaseRequest(new NodeConfig(0xDF8101, null, Format.N, two, Source.TERMINAL), hex("1A"), null);
        new BaseRequest(new NodeConfig(0xDF8101, null, Format.N, two, Source.KERNEL), hex("1A"));
        assertThrows(IllegalArgumentException.class,
                () -> new BaseRequest(new NodeConfig(0xDF8101, null, Format.N, two, Source.CARD), hex("1A"), null));
        assertThrows(IllegalArgumentException.class,
                () -> new BaseRequest(new NodeConfig(0x9F02, null, Format.N, two, Source.TERMINAL), hex("1A"), null));
    }

    @Test
    public void transactionTypeComesFromTheFirstByte() {
        TransactionTypeChecks purchase = new TransactionTypeChecks(null);
        assertTrue(purchase.isPurchase());
        assertFalse(purchase.isPurchaseWithCashback() || purchase.isCashDisbursement() || purchase.isUnattendedCash());
        assertTrue(new TransactionTypeChecks(hex("09")).isPurchaseWithCashback());
        TransactionTypeChecks cash = new TransactionTypeChecks(hex("17"));
        assertTrue(cash.isCashDisbursement() && cash.isCashDisbursementAlt());
        assertFalse(cash.isPurchase());
        assertTrue(new TransactionTypeChecks(hex("01")).isUnattendedCash());
    }

    @Test
    public void cryptogramTypeAndMatches() {
        CryptogramRequest tc = new CryptogramRequest(hex("4A"), null);
        CryptogramRequest arqc = new CryptogramRequest(hex("80"), null);
        CryptogramRequest aac = new CryptogramRequest(null, null);
        assertTrue(tc.isTc() && arqc.isArqc() && aac.isAac());
        assertFalse(tc.isArqc() || tc.isAac() || arqc.isTc());
        assertTrue(tc.matches((byte) 0x40));
        assertFalse(tc.matches((byte) 0x80));
        assertTrue(arqc.matches((byte) 0x80) && arqc.matches((byte) 0x40));
        assertFalse(arqc.matches((byte) 0x00));
        assertTrue(aac.matches((byte) 0x80));
    }

    @Test
    public void userInterfaceData() {
        UserInterfaceRequest ui = new UserInterfaceRequest(null);
        assertEquals(13, ui.value.length());
        assertEquals(MessageIdentifier.NA, ui.getMessageId());
        assertEquals(UiStatus.NA, ui.getStatus());
        ui.setMessageId(MessageIdentifier.CARD_READ_OK);
        ui.setStatus(UiStatus.READY_TO_READ);
        ui.setHoldTime(hex("000013"));
        ui.setLanguagePreference(hex("656E646500000000"));
        assertEquals(MessageIdentifier.CARD_READ_OK, ui.getMessageId());
        assertEquals(UiStatus.READY_TO_READ, ui.getStatus());
        assertEquals("000013", ui.getHoldTime().toHex());
        assertEquals("656E646500000000", ui.getLanguagePreference().toHex());
        assertEquals("1702000013656E646500000000", ui.getValue().toHex());
    }

    @Test
    public void templatesEncodeTheirChildren() {
        ParentNode parent = new ParentNode(null);
        parent.addChild(new CardReaderRequest(ByteData.allocate(130), null));
        assertEquals("9F758182" + "00".repeat(130), parent.getValue().toHex());

        Map<Integer, DataNode> children = new LinkedHashMap<>();
        children.put(0x9C, new TransactionTypeChecks(hex("09")));
        children.put(0x9F75, new CardReaderRequest(ByteData.allocate(130), null));
        assertEquals("9C0109" + "9F758182" + "00".repeat(130),
                new NodeGroup(CodeLookup.forTag(0xFF8105), children).getValue().toHex());

        ParentNode record = new ParentNode(null);
        record.addChild(new TransactionTypeChecks(hex("09")));
        record.addChild(new EvenNode(hex("AB")));
        String text = record.toString();
        assertTrue(text, text.contains("Transaction Type  =  09"));
        assertTrue(text, text.contains("FF000001  =  AB"));
    }

    @Test
    public void bitFlags() {
        ForRequest flags = new ForRequest(null);
        flags.setBits(true);
        assertEquals("60", flags.getValue().toHex());
        flags.setBit4(true);
        flags.setBit7(false);
        assertEquals("28", flags.getValue().toHex());
        flags.setBit6(false);
        flags.setBit4(false);
        assertEquals("00", flags.getValue().toHex());
    }

    @Test
    public void cvmListParts() {
        InitiateRequest cvm = new InitiateRequest(hex("000003E8000007D0" + "41031F00"), null);
        assertEquals("000003E8", cvm.getPrimaryBuild().toHex());
        assertEquals("000007D0", cvm.getFallbackBuild().toHex());
        assertEquals("41031F00", cvm.getDefaultBuild().toHex());
        assertTrue(cvm.isEnabled() && cvm.isActive());
        InitiateRequest fail = new InitiateRequest(hex("0000000000000000" + "0000"), null);
        assertFalse(fail.isEnabled() || fail.isActive());
    }
}
