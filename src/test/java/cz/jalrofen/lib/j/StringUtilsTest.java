package cz.jalrofen.lib.j;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class StringUtilsTest {
    @Test
    void normalizeDropsAccentsAndCase() {
        assertEquals("vsede", StringUtils.normalize("Vsedě"));
        assertEquals("zlutoucky kun", StringUtils.normalize("Žluťoučký kůň"));
    }

    @Test
    void propertiesJoinSortedAndParseBack() {
        Properties codes = new Properties();
        codes.put("64", "2");
        codes.put("06", "10");
        String joined = StringUtils.joinProperties(codes, "|", "=");
        // Keys sort as strings, so "06" comes before "64".
        assertEquals("06=10|64=2", joined);
        assertEquals(codes, StringUtils.parseProperties(joined, "|", "="));
    }

    @Test
    void replaceAndSplitTakeTextLiterally() {
        // "(c)" is matched as plain text, not as a regex group.
        assertEquals("a.b.c", StringUtils.replaceAll2("a(c)b(c)c", "(c)", "."));
        // Empty fields are kept, the trailing one too, which String.split would drop.
        assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtils.split("a;;b;", ";"));
    }
}
