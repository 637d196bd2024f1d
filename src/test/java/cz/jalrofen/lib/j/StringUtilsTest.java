/*
 * Unit tests for StringUtils text helpers: accent and case folding, joining Properties into a
 * key-sorted string and parsing it back, and literal replace and split.
 */
package cz.jalrofen.lib.j;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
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
        // Keys come out in order, "06" before "64", though they were added the other way.
        assertEquals("06=10|64=2", joined);
        assertEquals(codes, StringUtils.parseProperties(joined, "|", "="));
    }

    @Test
    void replaceAndSplitTakeTextLiterally() {
        // "(c)" matches as plain text, not as a regex group.
        assertEquals("a.b.c", StringUtils.replaceAll2("a(c)b(c)c", "(c)", "."));
        // a replacement holding the searched text, and an empty searched text, end
        assertEquals("1,,2,,3", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> StringUtils.replaceAll2("1,2,3", ",", ",,")));
        assertEquals("a b", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> StringUtils.replaceAll2("a b", "", "-")));
        // Empty pieces between adjacent separators and after the trailing one are kept, giving
        // four elements.
        assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtils.split("a;;b;", ";"));
    }
}
