/*
 * Checks each transport form template resource by loading it into a ReportDocument and requiring a
 * root of class Form. Each field named in the CSV row must be found on the template's first sheet.
 * Every field on that sheet, apart from sup* and POBYTEM* ones, must match a column declared in
 * the TRANSPORT table of the test resource schema.sql.
 */
package cz.jalrofen.sanitka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;

/** The transport form templates that the start loads: each has a root, the fields the form looks up, and only TRANSPORT columns. */
class FormTemplatesTest {
    @ParameterizedTest
    @CsvSource({
        "Transport99.fe, ICP_FIRMY KOD_DOPRAVY VZDALENOST POJISTOVNA_ID DOPROVOD supDne supOdjezdHodina supPrijezdMinuta supDoprovodAno supKOD_DOPRAVY2",
        "Transport09.fe, ICP_FIRMY KOD_DOPRAVY POJISTOVNA_ID ODKUD_HRADIZP NEJBLIZSISZZ_HRADIZP KAM_HRADIZP supDne",
        "Transport13.fe, ICP_FIRMY KOD_DOPRAVY XxlPacient ODNEST_VSEDE Covid19 DIAGNOZA_3 supKOD_DOPRAVY4 supDne",
        "LSPP99.fe, KOD_DOPRAVY KORONER KORONER_ID supKoroner2 supPOJISTOVNA_ID POJISTOVNA_ID7 VZDALENOST7 supOdkud7 POBYTEM6 supDne7",
        "LSPP09.fe, KOD_DOPRAVY KORONER KORONER_ID supKoroner2 supPOJISTOVNA_ID POJISTOVNA_ID7 VZDALENOST7 supOdkud7 POBYTEM6 supDne7",
        "ZachrSluzba.fe, supLekarZdravotnik SekundarniTransport KOD_DOPRAVY KOD_DOPRAVY10 DIAGNOZA2 supDne"})
    void templateLoadsWithItsFieldsOnTransportColumns(String resource, String names) throws Exception {
        String schema;
        try (InputStream in = getClass().getResourceAsStream("schema.sql")) {
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The schema is cut from the CREATE TABLE TRANSPORT line to the first ");" after it, which
        // ends that table's column list. A column of another table therefore cannot satisfy the
        // check. If either marker were absent, indexOf would return -1 and substring would throw.
        schema = schema.substring(schema.indexOf("CREATE TABLE TRANSPORT ("));
        schema = schema.substring(0, schema.indexOf(");")).toUpperCase();
        ReportDocument form = new ReportDocument();
        form.loadFromResource(resource);
        assertTrue(form.hasRoot(), resource);
        assertEquals("Form", form.root.getItem("class").stringValue);
        // Element 1 is taken as the sheet that holds the form's fields, and it is both the search
        // scope for the named fields and the list the column loop walks.
        ItemTree sheet = form.getElement(1);
        // The CSV's second column is one space-separated string, so each name is checked on its
        // own, and a failure message gives the template and the field.
        for (String name : names.split(" "))
            assertNotNull(ReportDocument.findByName(sheet, name), resource + ": " + name);
        // every field but sup* and the composed residence POBYTEM* is loaded from and saved to the TRANSPORT column of its name
        for (ItemTree field : sheet.children) {
            String name = field.getItem("name").stringValue;
            if (!name.startsWith("sup") && !name.matches("POBYTEM\\d*"))
                assertTrue(schema.matches("(?s).*[ (]" + name.toUpperCase() + " [A-Z].*"), resource + ": " + name);
        }
    }
}
