/*
 * Converts an amount between units of length, mass, volume and temperature, and between currencies
 * by fetching a rate over HTTP. buildIndexes must run first. It fills unitIndex from the UNITS
 * labels and currencyIndex from the CURRENCIES codes and words, and it links entries that share a
 * word through their next1..next4 fields. convert handles temperatures by name prefix and looks
 * other units up in unitIndex. It hands any pair it cannot resolve to fetchRate, which turns both
 * names into currency codes with findCurrency and reads the rate from an XML reply. Results travel
 * back in a ConversionResult, and numeric unit results are also written to the calculator's
 * last-number variable.
 */
package com.valleno.wavewear;

import android.annotation.SuppressLint;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

// Conversion Calculator

public class UnitConverter {

    // Unit systems
    public static final int METRIC_UNIT = 1;
    /**
     * Imperial and US customary distance and mass entries carry this system value. Their weights
     * are counted in inches and in ounces, while metric distance weights are in centimetres and
     * metric mass weights in grams.
     */
    public static final int IMPERIAL_UNIT = 2;
    /**
     * Volume entries whose labels start with "us" carry this value, which is the same number as
     * IMPERIAL_UNIT. convert compares systems only after the two unit types have matched, and
     * among volume entries the value 2 marks only these US pint-based measures.
     */
    public static final int US_VOLUME_UNIT = 2;
    /**
     * Imperial volume entries carry this value. Like the US entries, their weights are counted in
     * pints, while metric volume weights are counted in litres.
     */
    public static final int IMPERIAL_VOLUME_UNIT = 3;
    // Unit types
    public static final int DISTANCE_UNIT = 1;
    /**
     * Weight and mass share one type, so grams, ounces, pounds and tons can all be converted into
     * each other.
     */
    public static final int WEIGHT_MASS_UNIT = 2;
    /**
     * convert only tests type values for equality. A from unit and a to unit of different types
     * make it report status 4 instead of converting.
     */
    public static final int VOLUME_UNIT = 4;

    // Each entry: type, system, label, weight of the unit relative to its type and system.
    public static final UnitEntry[] UNITS = new UnitEntry[] {
            // METRIC LENGTH
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT, "m", 100),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT, "metre", 100),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT, "meter", 100),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT, "decimeter", 10),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT, "decimetre", 10),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT, "centimeter", 1),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT, "centimetre", 1),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT, "cm", 1),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT, "millimeter", 0.1),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT, "millimetre", 0.1),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT, "mm", 0.1),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT,"nanometer", .0000001),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT,"nm", .0000001),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT,"decametre", 1000),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT,"decameter", 1000),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT,"kilometre", 100000),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT,"kilometer", 100000),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT,"km", 100000),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT,"k", 100000),  // Common expression of kilometres is using the letter 'k' as in "1k would be a kilometre"
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT,"kay", 100000),
            new UnitEntry(DISTANCE_UNIT, METRIC_UNIT,"click", 100000),
            // IMPERIAL LENGTH
            new UnitEntry(DISTANCE_UNIT, IMPERIAL_UNIT,"ft", 12),
            new UnitEntry(DISTANCE_UNIT, IMPERIAL_UNIT,"foot", 12),
            new UnitEntry(DISTANCE_UNIT, IMPERIAL_UNIT,"feet", 12),
            new UnitEntry(DISTANCE_UNIT, IMPERIAL_UNIT,"yard", 36),
            new UnitEntry(DISTANCE_UNIT, IMPERIAL_UNIT,"yd", 36),
            new UnitEntry(DISTANCE_UNIT, IMPERIAL_UNIT,"inch", 1),
            new UnitEntry(DISTANCE_UNIT, IMPERIAL_UNIT,"inche", 1),  // for storing plurals so can convert to singular to get this match
            new UnitEntry(DISTANCE_UNIT, IMPERIAL_UNIT,"in", 1),
            new UnitEntry(DISTANCE_UNIT, IMPERIAL_UNIT,"mile", 12 * 5280), // 1760 yard
            new UnitEntry(DISTANCE_UNIT, IMPERIAL_UNIT,"rod", 12 * 16.5),
            new UnitEntry(DISTANCE_UNIT, IMPERIAL_UNIT,"perch", 12 * 16.5),
            new UnitEntry(DISTANCE_UNIT, IMPERIAL_UNIT,"furlong", 12 * 5280/8),
            new UnitEntry(DISTANCE_UNIT, IMPERIAL_UNIT,"league", 12 * 5280 * 3),
            // METRIC WEIGHT
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"milligm", 0.001),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"milligram", 0.001),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"milligramme", 0.001),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"centigm", 0.01),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"centigram", 0.01),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"centigramme", 0.01),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"decigm", 0.1),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"decigram", 0.1),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"decigramme", 0.1),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"gm", 1),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"gram", 1),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"gramme", 1),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"decagram", 10),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"kilogram", 1000),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"kg", 1000),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"tonne", 1000000),
            new UnitEntry(WEIGHT_MASS_UNIT, METRIC_UNIT,"metric ton", 1000000),
            // IMPERIAL WEIGHT - weights relative to the ounce. Uses Avoirdupois where 1 grain = 64.79891 mg; 1 dram = 1.7718452 gm; 1 pound = 0.45359237 kg
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "grain", 0.002285714285714286),  // .06479891 g / (28.349523125 g/ ounce)
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "gr", 0.002285714285714286),
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "dram", 0.0625),
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "dr", 0.0625),
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "dram", 0.0625),
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "oz", 1),  // ounce
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "ounce", 1),
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "pound", 16),  // pound = 16 ounces
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "lb", 16),
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "stone", 14*16),  // stone = 14 pounds
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "quarter", 448), // quarter = 28 pounds
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "hundred weight", 14*8*16), // imperial hundred weight = 112 pounds
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "cwt", 14*8*16),
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "cental", 100*16),  // cental = 100 pounds
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "us hundred weight", 100*16), // US short hundred weight = 100 pounds
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "us cwt", 100*16),
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "quarter weight", 125*4*16),  // 500 pounds
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "ton", 35840), // imperial ton = 2240 pounds
            new UnitEntry(WEIGHT_MASS_UNIT, IMPERIAL_UNIT, "us ton", 32000), // US short ton = 2000 pounds
            // METRIC VOLUME
            new UnitEntry(VOLUME_UNIT, METRIC_UNIT, "kilolitre", 1000),
            new UnitEntry(VOLUME_UNIT, METRIC_UNIT, "kiloliter", 1000),
            new UnitEntry(VOLUME_UNIT, METRIC_UNIT, "decalitre", 10),
            new UnitEntry(VOLUME_UNIT, METRIC_UNIT, "decaliter", 10),
            new UnitEntry(VOLUME_UNIT, METRIC_UNIT, "litre", 1),
            new UnitEntry(VOLUME_UNIT, METRIC_UNIT, "liter", 1),
            new UnitEntry(VOLUME_UNIT, METRIC_UNIT, "decilitre", .1),
            new UnitEntry(VOLUME_UNIT, METRIC_UNIT, "deciliter", .1),
            new UnitEntry(VOLUME_UNIT, METRIC_UNIT, "centilitre", .01),
            new UnitEntry(VOLUME_UNIT, METRIC_UNIT, "centiliter", .01),
            new UnitEntry(VOLUME_UNIT, METRIC_UNIT, "millilitre", .001),
            new UnitEntry(VOLUME_UNIT, METRIC_UNIT, "milliliter", .001),
            new UnitEntry(VOLUME_UNIT, METRIC_UNIT, "mil", .001),
            new UnitEntry(VOLUME_UNIT, METRIC_UNIT, "ml", .001),
            // IMPERIAL VOLUME - weights relative to the pint
            new UnitEntry(VOLUME_UNIT, IMPERIAL_VOLUME_UNIT, "tea spoon", 0.010416666666666666),
            new UnitEntry(VOLUME_UNIT, IMPERIAL_VOLUME_UNIT, "table spoon", 0.03125),
            new UnitEntry(VOLUME_UNIT, IMPERIAL_VOLUME_UNIT, "cup", 0.5072099900079632),
            new UnitEntry(VOLUME_UNIT, IMPERIAL_VOLUME_UNIT, "fluid ounce", 0.05),
            new UnitEntry(VOLUME_UNIT, IMPERIAL_VOLUME_UNIT, "fl oz", 0.05),
            new UnitEntry(VOLUME_UNIT, IMPERIAL_VOLUME_UNIT, "gill", 7.218750/28.875),
            new UnitEntry(VOLUME_UNIT, IMPERIAL_VOLUME_UNIT, "pint", 28.875/28.875),
            new UnitEntry(VOLUME_UNIT, IMPERIAL_VOLUME_UNIT, "pnt", 28.875/28.875),
            new UnitEntry(VOLUME_UNIT, IMPERIAL_VOLUME_UNIT, "gallon", (8.0*28.875)/28.875),
            new UnitEntry(VOLUME_UNIT, IMPERIAL_VOLUME_UNIT, "gall", (8.0*28.875)/28.875),
            new UnitEntry(VOLUME_UNIT, IMPERIAL_VOLUME_UNIT, "quart", (2.0*28.875)/28.875),
            new UnitEntry(VOLUME_UNIT, IMPERIAL_VOLUME_UNIT, "qrt", (2.0*28.875)/28.875),
            // US VOLUME - U.S. liquid measures used, weights relative to the pint.
            new UnitEntry(VOLUME_UNIT, US_VOLUME_UNIT, "us tea spoon", 0.010416666666666666),
            new UnitEntry(VOLUME_UNIT, US_VOLUME_UNIT, "us table spoon", 0.03125),
            new UnitEntry(VOLUME_UNIT, US_VOLUME_UNIT, "us cup", 0.5072099900079632),
            new UnitEntry(VOLUME_UNIT, US_VOLUME_UNIT, "us fluid ounce", 0.0625),
            new UnitEntry(VOLUME_UNIT, US_VOLUME_UNIT, "us fl oz", 0.0625),
            new UnitEntry(VOLUME_UNIT, US_VOLUME_UNIT, "us pint", 1),
            new UnitEntry(VOLUME_UNIT, US_VOLUME_UNIT, "us pnt", 1),
            new UnitEntry(VOLUME_UNIT, US_VOLUME_UNIT, "us gallon", 8),
            new UnitEntry(VOLUME_UNIT, US_VOLUME_UNIT, "us gall", 8),
            new UnitEntry(VOLUME_UNIT, US_VOLUME_UNIT, "us quart", 2),
            new UnitEntry(VOLUME_UNIT, US_VOLUME_UNIT, "us qrt", 2),
    };

    /**
     * Raw map from each unit label to its index in UNITS. It is built by buildIndexes and is null
     * until then, and convert casts each stored value back to Integer. A label listed twice, such
     * as "dram", keeps the index of its later entry, and both entries carry the same weight.
     */
    public static HashMap unitIndex = null;


    // List of all Currency codes AND words in the order they come.
    public static CurrencyEntry[] CURRENCIES = new CurrencyEntry[]
            {
                    // ISO 4217 Currency Code, then up to four words naming the currency
                    new CurrencyEntry("AED", "united", "arab", "emirates", "dirham"),  // AE
                    new CurrencyEntry("AED", "united", "arab", "emirate", "dirham"),
                    new CurrencyEntry("AED", "", "", "uae", "dirham"),
                    new CurrencyEntry("AFN", "", "", "afghanistan", "afghani"),  // AF
                    new CurrencyEntry("AFN", "", "", "afghanistani", "afghani"),
                    new CurrencyEntry("ALL", "", "", "albania", "lek"),  // AL
                    new CurrencyEntry("ALL", "", "", "albanian", "lek"),
                    new CurrencyEntry("AMD", "", "", "armenia", "dram"),  // AM
                    new CurrencyEntry("AMD", "", "", "armenian", "dram"),
                    new CurrencyEntry("ANG", "", "netherlands", "antilles", "guilder"),  // AN
                    new CurrencyEntry("ANG", "", "netherland", "antilles", "guilder"),
                    new CurrencyEntry("ANG", "", "netherlands", "antille", "guilder"),
                    new CurrencyEntry("AOA", "", "", "angola", "kwanza"),  // AO
                    new CurrencyEntry("AOA", "", "", "angolan", "kwanza"),
                    new CurrencyEntry("ARS", "", "", "argentina", "peso"),  // AR
                    new CurrencyEntry("ARS", "", "", "argentinian", "peso"),
                    new CurrencyEntry("AUD", "", "", "australia", "dollar"),  // AU
                    new CurrencyEntry("AUD", "", "", "australian", "dollar"),
                    new CurrencyEntry("AUD", "", "", "aussie", "dollar"),
                    new CurrencyEntry("AWG", "", "", "aruba", "guilders"),  // AW
                    new CurrencyEntry("AWG", "", "", "aruban", "guilders"),
                    new CurrencyEntry("AWG", "", "", "aruba", "guilder"),
                    new CurrencyEntry("AWG", "", "", "aruban", "guilder"),
                    new CurrencyEntry("AZN", "", "", "azerbaijan", "newmanat"),  // AZ
                    new CurrencyEntry("AZN", "", "", "azerbaijani", "newmanat"),
                    new CurrencyEntry("BAM", "", "", "bosnia", "marka"),  // BA
                    new CurrencyEntry("BAM", "", "", "bosnian", "marka"),
                    new CurrencyEntry("BBD", "", "", "barbado", "dollar"),  // BB
                    new CurrencyEntry("BDT", "", "", "bangladesh", "taka"),  // BD
                    new CurrencyEntry("BDT", "", "", "bangladeshi", "taka"),
                    new CurrencyEntry("BGN", "", "", "bulgaria", "lev"),  // BG
                    new CurrencyEntry("BGN", "", "", "bulgarian", "lev"),
                    new CurrencyEntry("BHD", "", "", "bahrain", "dinar"),  // BH
                    new CurrencyEntry("BHD", "", "", "bahraini", "dinar"),
                    new CurrencyEntry("BIF", "", "", "burundi", "franc"),  // BI
                    new CurrencyEntry("BIF", "", "", "burundian", "franc"),
                    new CurrencyEntry("BMD", "", "", "bermuda", "dollar"),  // BM
                    new CurrencyEntry("BMD", "", "", "bermudan", "dollar"),
                    new CurrencyEntry("BND", "", "", "brunei", "dollar"),  // BN
                    new CurrencyEntry("BOB", "", "", "bolivia", "boliviano"),  // BO
                    new CurrencyEntry("BOB", "", "", "bolivian", "boliviano"),
                    new CurrencyEntry("BRL", "", "", "brazil", "real"),  // BR
                    new CurrencyEntry("BRL", "", "", "brazilian", "real"),
                    new CurrencyEntry("BSD", "", "", "bahama", "dollar"),  // BS
                    new CurrencyEntry("BSD", "", "", "bahaman", "dollar"),
                    new CurrencyEntry("BTN", "", "", "bhutann", "gultrum"),  // BT
                    new CurrencyEntry("BTN", "", "", "bhutannese", "gultrum"),
                    new CurrencyEntry("BWP", "", "", "botswana", "pula"),  // BW
                    new CurrencyEntry("BWP", "", "", "botswanan", "pula"),
                    new CurrencyEntry("BYR", "", "", "belarus", "ruble"),  // BY
                    new CurrencyEntry("BYR", "", "", "belaru", "ruble"),
                    new CurrencyEntry("BYR", "", "", "belarusian", "ruble"),
                    new CurrencyEntry("BZD", "", "", "belize", "dollar"),  // BZ
                    new CurrencyEntry("BZD", "", "", "belizean", "dollar"),
                    new CurrencyEntry("BZD", "", "", "belizan", "dollar"),
                    new CurrencyEntry("CAD", "", "", "canada", "dollar"),  // CA
                    new CurrencyEntry("CAD", "", "", "canadian", "dollar"),
                    new CurrencyEntry("CAD", "", "", "loonie", "dollar"),
                    new CurrencyEntry("CDF", "", "", "congo", "franc"),  // CD
                    new CurrencyEntry("CDF", "", "", "congan", "franc"),
                    new CurrencyEntry("CHF", "", "", "switzerland", "franc"),  // CH
                    new CurrencyEntry("CHF", "", "", "swiss", "franc"),
                    new CurrencyEntry("CHF", "", "", "swis", "franc"),
                    new CurrencyEntry("CHF", "", "", "swissy", "franc"),
                    new CurrencyEntry("CLP", "", "", "chile", "peso"),  // CL
                    new CurrencyEntry("CLP", "", "", "chilean", "peso"),
                    new CurrencyEntry("CNY", "", "", "china", "yuan"),  // CN
                    new CurrencyEntry("CNY", "", "", "chinese", "yuan"),
                    new CurrencyEntry("COP", "", "", "colombia", "peso"),  // CO
                    new CurrencyEntry("COP", "", "", "colombian", "peso"),
                    new CurrencyEntry("CRC", "", "costa", "rica", "colon"),  // CR
                    new CurrencyEntry("CRC", "", "costa", "rican", "colon"),
                    new CurrencyEntry("CUP", "", "", "cuba", "peso"),  // CU
                    new CurrencyEntry("CUP", "", "", "cuban", "peso"),
                    new CurrencyEntry("CVE", "", "cape", "verde", "escudo"),  // CV
                    new CurrencyEntry("CZK", "", "", "czech", "koruny"),  // CZ
                    new CurrencyEntry("DJF", "", "", "djibouti", "franc"),  // DJ
                    new CurrencyEntry("DJF", "", "", "djiboutian", "franc"),
                    new CurrencyEntry("DJF", "", "", "djiboutan", "franc"),
                    new CurrencyEntry("DKK", "", "", "denmark", "kroner"),  // DK
                    new CurrencyEntry("DKK", "", "", "danish", "kroner"),
                    new CurrencyEntry("DOP", "", "dominican", "republic", "peso"),  // DO
                    new CurrencyEntry("DZD", "", "", "algeria", "dinar"),  // DZ
                    new CurrencyEntry("DZD", "", "", "algerian", "dinar"),
                    new CurrencyEntry("EEK", "", "", "estonia", "kroon"),  // EE
                    new CurrencyEntry("EEK", "", "", "estonian", "kroon"),
                    new CurrencyEntry("EGP", "", "", "egypt", "pound"),  // EG
                    new CurrencyEntry("EGP", "", "", "egyptian", "pound"),
                    new CurrencyEntry("ERN", "", "", "eritrea", "nakfa"),  // ER
                    new CurrencyEntry("ERN", "", "", "eritrean", "nakfa"),
                    new CurrencyEntry("ETB", "", "", "ethiopia", "birr"),  // ET
                    new CurrencyEntry("ETB", "", "", "ethiopian", "birr"),
                    new CurrencyEntry("EUR", "", "", "", "euro"),
                    new CurrencyEntry("EUR", "", "", "", "fiber"),
                    new CurrencyEntry("EUR", "", "", "", "fibre"),
                    new CurrencyEntry("FJD", "", "", "fiji", "dollar"),  // FJ
                    new CurrencyEntry("FJD", "", "", "fijian", "dollar"),
                    new CurrencyEntry("FKP", "", "falkland", "islands", "pound"),  // FK
                    new CurrencyEntry("FKP", "", "falkland", "island", "pound"),
                    new CurrencyEntry("GBP", "", "great", "britain", "pound"),  // GB
                    new CurrencyEntry("GBP", "", "", "british", "pound"),
                    new CurrencyEntry("GBP", "", "", "", "sterling"),
                    new CurrencyEntry("GBP", "", "", "", "cable"),
                    new CurrencyEntry("GBP", "", "", "", "uk"),
                    new CurrencyEntry("GEL", "", "", "georgia", "lari"),  // GE
                    new CurrencyEntry("GEL", "", "", "georgian", "lari"),
                    new CurrencyEntry("GHS", "", "", "ghana", "cedi"),  // GH
                    new CurrencyEntry("GHS", "", "", "ghanaian", "cedi"),
                    new CurrencyEntry("GIP", "", "", "gibraltar", "pound"),  // GI
                    new CurrencyEntry("GIP", "", "", "gibraltan", "pound"),
                    new CurrencyEntry("GMD", "", "", "gambia", "dalasi"),  // GM
                    new CurrencyEntry("GMD", "", "", "gambian", "dalasi"),
                    new CurrencyEntry("GNF", "", "", "guinea", "franc"),  // GN
                    new CurrencyEntry("GNF", "", "", "guinean", "franc"),
                    new CurrencyEntry("GTQ", "", "", "guatemala", "quetzal"),  // GT
                    new CurrencyEntry("GTQ", "", "", "guatemalan", "quetzal"),
                    new CurrencyEntry("GYD", "", "", "guyana", "dollar"),  // GY
                    new CurrencyEntry("GYD", "", "", "guyanan", "dollar"),
                    new CurrencyEntry("HKD", "", "hong", "kong", "dollar"),  // HK
                    new CurrencyEntry("HKD", "", "", "hk", "dollar"),
                    new CurrencyEntry("HNL", "", "", "honduras", "lempira"),  // HN
                    new CurrencyEntry("HNL", "", "", "hondura", "lempira"),
                    new CurrencyEntry("HNL", "", "", "honduran", "lempira"),
                    new CurrencyEntry("HRK", "", "", "croatia", "kuna"),  // HR
                    new CurrencyEntry("HRK", "", "", "croatian", "kuna"),
                    new CurrencyEntry("HTG", "", "", "haiti", "gourdes"),  // HT
                    new CurrencyEntry("HTG", "", "", "haitin", "gourdes"),
                    new CurrencyEntry("HTG", "", "", "haiti", "gourde"),
                    new CurrencyEntry("HTG", "", "", "haitin", "gourde"),
                    new CurrencyEntry("HUF", "", "", "hungary", "forint"),  // HU
                    new CurrencyEntry("HUF", "", "", "hungarian", "forint"),
                    new CurrencyEntry("IDR", "", "", "indonesia", "rupiah"),  // ID
                    new CurrencyEntry("IDR", "", "", "indonesian", "rupiah"),
                    new CurrencyEntry("ILS", "", "israel", "new", "shekel"),  // IL
                    new CurrencyEntry("ILS", "", "israeli", "new", "shekel"),
                    new CurrencyEntry("INR", "", "", "india", "rupee"),  // IN
                    new CurrencyEntry("INR", "", "", "indian", "rupee"),
                    new CurrencyEntry("IQD", "", "", "iraq", "dinar"),  // IQ
                    new CurrencyEntry("IQD", "", "", "iraqi", "dinar"),
                    new CurrencyEntry("IRR", "", "", "iran", "rial"),  // IR - ISO: Iranian Rial
                    new CurrencyEntry("IRR", "", "", "iran", "real"),  // common use
                    new CurrencyEntry("IRR", "", "", "iranian", "rial"),
                    new CurrencyEntry("IRR", "", "", "iranian", "real"),
                    new CurrencyEntry("ISK", "", "", "iceland", "krona"),  // IS
                    new CurrencyEntry("ISK", "", "", "icelandic", "krona"),
                    new CurrencyEntry("JMD", "", "", "jamaica", "dollar"),  // JM
                    new CurrencyEntry("JMD", "", "", "jamaican", "dollar"),
                    new CurrencyEntry("JOD", "", "", "jordan", "dinar"),  // JO - ISO: Jordanian Dinar
                    new CurrencyEntry("JOD", "", "", "jordani", "dinar"),
                    new CurrencyEntry("JPY", "", "", "japan", "yen"),  // JP
                    new CurrencyEntry("JPY", "", "", "japanese", "yen"),
                    new CurrencyEntry("KES", "", "", "kenya", "shilling"),  // KE
                    new CurrencyEntry("KES", "", "", "kenyan", "shilling"),
                    new CurrencyEntry("KGS", "", "", "kyrgyzstan", "som"),  // KG
                    new CurrencyEntry("KGS", "", "", "kyrgyzstani", "som"),
                    new CurrencyEntry("KHR", "", "", "cambodia", "riel"),  // KH
                    new CurrencyEntry("KHR", "", "", "cambodian", "riel"),
                    new CurrencyEntry("KHR", "", "", "cambodia", "rial"),
                    new CurrencyEntry("KHR", "", "", "cambodian", "rial"),
                    new CurrencyEntry("KHR", "", "", "cambodia", "real"),
                    new CurrencyEntry("KHR", "", "", "cambodian", "real"),
                    new CurrencyEntry("KMF", "", "", "comoros", "franc"),  // KM
                    new CurrencyEntry("KMF", "", "", "comoro", "franc"),
                    new CurrencyEntry("KMF", "", "", "comoran", "franc"),
                    new CurrencyEntry("KPW", "", "north", "korea", "won"),  // KP
                    new CurrencyEntry("KPW", "", "north", "korean", "won"),
                    new CurrencyEntry("KWD", "", "", "kuwait", "dinar"),  // KW
                    new CurrencyEntry("KWD", "", "", "kuwaiti", "dinar"),
                    new CurrencyEntry("KYD", "", "cayman", "island", "dollar"),  // KY
                    new CurrencyEntry("KZT", "", "", "kazakhstan", "tenge"),  // KZ
                    new CurrencyEntry("KZT", "", "", "kazakhstani", "tenge"),
                    new CurrencyEntry("LAK", "", "", "lao", "skip"),  // LA
                    new CurrencyEntry("LAK", "", "", "laotian", "skip"),
                    new CurrencyEntry("LBP", "", "", "lebanon", "pound"),  // LB - ISO: Lebanese Pound
                    new CurrencyEntry("LBP", "", "", "lebanese", "pound"),
                    new CurrencyEntry("LKR", "", "", "srilanka", "rupee"),  // LK
                    new CurrencyEntry("LKR", "", "", "srilankan", "rupee"),
                    new CurrencyEntry("LRD", "", "", "liberia", "dollar"),  // LR - Liberian Dollar
                    new CurrencyEntry("LRD", "", "", "liberian", "dollar"),
                    new CurrencyEntry("LSL", "", "", "lesotho", "maloti"),  // LS
                    new CurrencyEntry("LSL", "", "", "lesothan", "maloti"),
                    new CurrencyEntry("LTL", "", "", "lithuania", "litai"),  // LT
                    new CurrencyEntry("LTL", "", "", "lithuanian", "litai"),
                    new CurrencyEntry("LVL", "", "", "latvia", "latas"),  // LV
                    new CurrencyEntry("LVL", "", "", "latvian", "latas"),
                    new CurrencyEntry("LVL", "", "", "latvia", "lata"),
                    new CurrencyEntry("LVL", "", "", "latvian", "lata"),
                    new CurrencyEntry("LYD", "", "", "libya", "dinar"),  // LY - Libyan Dinar
                    new CurrencyEntry("LYD", "", "", "libyan", "dinar"),
                    new CurrencyEntry("MAD", "", "", "morocco", "dirham"),  // MA - Moroccan Dirham
                    new CurrencyEntry("MAD", "", "", "moroccan", "dirham"),
                    new CurrencyEntry("MDL", "", "", "moldova", "leu"),  // MD
                    new CurrencyEntry("MDL", "", "", "moldovan", "leu"),
                    new CurrencyEntry("MGA", "", "", "madagascar", "ariary"),  // MG
                    new CurrencyEntry("MGA", "", "", "madagascan", "ariary"),
                    new CurrencyEntry("MKD", "", "", "macedonia", "denar"),  // MK
                    new CurrencyEntry("MKD", "", "", "macedonian", "denar"),
                    new CurrencyEntry("MMK", "", "", "myanmar", "kyat"),  // MM
                    new CurrencyEntry("MMK", "", "", "myanmaran", "kyat"),
                    new CurrencyEntry("MNT", "", "", "mongolia", "tugrik"),  // MN
                    new CurrencyEntry("MNT", "", "", "mongolian", "tugrik"),
                    new CurrencyEntry("MOP", "", "", "macau", "pataca"),  // MO
                    new CurrencyEntry("MOP", "", "", "macauan", "pataca"),
                    new CurrencyEntry("MRO", "", "", "mauritania", "ouguiya"),  // MR
                    new CurrencyEntry("MRO", "", "", "mauritanian", "ouguiya"),
                    new CurrencyEntry("MUR", "", "", "mauritiu", "rupee"),  // MU
                    new CurrencyEntry("MUR", "", "", "mauritian", "rupee"),
                    new CurrencyEntry("MVR", "", "", "maldive", "rufiyaa"),  // MV
                    new CurrencyEntry("MWK", "", "", "malawi", "kwacha"),  // MW
                    new CurrencyEntry("MXN", "", "", "mexico", "peso"),  // MX
                    new CurrencyEntry("MXN", "", "", "mexican", "peso"),
                    new CurrencyEntry("MYR", "", "", "malay", "siaringgit"),  // MY
                    new CurrencyEntry("MYR", "", "", "malayan", "siaringgit"),
                    new CurrencyEntry("MZN", "", "", "mozambique", "meticai"),  // MZ
                    new CurrencyEntry("MZN", "", "", "mozambiquean", "meticai"),
                    new CurrencyEntry("MZN", "", "", "mozambican", "meticai"),
                    new CurrencyEntry("NAD", "", "", "namibia", "dollar"),  // NA
                    new CurrencyEntry("NAD", "", "", "namibian", "dollar"),
                    new CurrencyEntry("NGN", "", "", "nigeria", "naira"),  // NG
                    new CurrencyEntry("NGN", "", "", "nigerian", "naira"),
                    new CurrencyEntry("NIO", "", "", "nicaragua", "cordoba"),  // NI
                    new CurrencyEntry("NIO", "", "", "nicaraguan", "cordoba"),
                    new CurrencyEntry("NOK", "", "", "norway", "krone"),  // NO
                    new CurrencyEntry("NOK", "", "", "norwegian", "krone"),
                    new CurrencyEntry("NPR", "", "", "nepal", "rupee"),  // NP
                    new CurrencyEntry("NPR", "", "", "nepalese", "rupee"),
                    new CurrencyEntry("NZD", "", "new", "zealand", "dollar"),  // NZ
                    new CurrencyEntry("NZD", "", "", "kiwi", "dollar"),
                    new CurrencyEntry("OMR", "", "", "oman", "rial"),  // OM - Omani Rial
                    new CurrencyEntry("OMR", "", "", "oman", "real"),
                    new CurrencyEntry("PAB", "", "", "panama", "balboa"),  // PA
                    new CurrencyEntry("PAB", "", "", "panamanian", "balboa"),
                    new CurrencyEntry("PEN", "", "", "peru", "sol"),  // PE
                    new CurrencyEntry("PEN", "", "", "peruvian", "sol"),
                    new CurrencyEntry("PGK", "papua", "new", "guinea", "kina"),  // PG
                    new CurrencyEntry("PGK", "papua", "new", "guinean", "kina"),
                    new CurrencyEntry("PGK", "", "", "png", "kina"),
                    new CurrencyEntry("PHP", "", "", "philippine", "peso"),  // PH
                    new CurrencyEntry("PKR", "", "", "pakistan", "rupee"),  // PK
                    new CurrencyEntry("PKR", "", "", "pakistani", "rupee"),
                    new CurrencyEntry("PLN", "", "", "poland", "zloty"),  // PL
                    new CurrencyEntry("PLN", "", "", "polish", "zloty"),
                    new CurrencyEntry("PYG", "", "", "paraguay", "guarani"),  // PY
                    new CurrencyEntry("PYG", "", "", "paraguayan", "guarani"),
                    new CurrencyEntry("QAR", "", "", "qatar", "rial"),  // QA - Qatari Rial
                    new CurrencyEntry("QAR", "", "", "qatar", "real"),
                    new CurrencyEntry("QAR", "", "", "qataran", "rial"),
                    new CurrencyEntry("QAR", "", "", "qataran", "real"),
                    new CurrencyEntry("RON", "", "", "romania", "leu"),  // RO
                    new CurrencyEntry("RON", "", "", "romanian", "leu"),
                    new CurrencyEntry("RSD", "", "", "serbia", "dinar"),  // RS
                    new CurrencyEntry("RSD", "", "", "serbian", "dinar"),
                    new CurrencyEntry("RUB", "", "", "russia", "ruble"),  // RU
                    new CurrencyEntry("RUB", "", "", "russian", "ruble"),
                    new CurrencyEntry("RWF", "", "", "rwanda", "franc"),  // RW
                    new CurrencyEntry("RWF", "", "", "rwandan", "franc"),
                    new CurrencyEntry("SAR", "", "saudi", "arabia", "riyal"),  // SA - ISO: Saudi Riyal
                    new CurrencyEntry("SAR", "", "saudi", "arabian", "riyal"),
                    new CurrencyEntry("SAR", "", "saudi", "arabia", "rial"),  // common use instead of riyal
                    new CurrencyEntry("SAR", "", "saudi", "arabian", "rial"),
                    new CurrencyEntry("SAR", "", "saudi", "arabia", "real"),
                    new CurrencyEntry("SAR", "", "saudi", "arabian", "real"),
                    new CurrencyEntry("SBD", "", "solomon", "island", "dollar"),  // SB
                    new CurrencyEntry("SCR", "", "", "seychelles", "rupee"),  // SC
                    new CurrencyEntry("SCR", "", "", "seychelle", "rupee"),
                    new CurrencyEntry("SDG", "", "", "sudan", "pound"),  // SD
                    new CurrencyEntry("SDG", "", "", "sudanese", "pound"),
                    new CurrencyEntry("SEK", "", "", "sweden", "kronor"),  // SE
                    new CurrencyEntry("SGD", "", "", "singapore", "dollar"),  // SG
                    new CurrencyEntry("SHP", "", "saint", "helena", "pound"),  // SH
                    new CurrencyEntry("SLL", "", "sierra", "leone", "leone"),  // SL
                    new CurrencyEntry("SOS", "", "", "somalia", "shilling"),  // SO
                    new CurrencyEntry("SOS", "", "", "somalian", "shilling"),
                    new CurrencyEntry("KRW", "", "south", "korea", "won"),  // KR
                    new CurrencyEntry("KRW", "", "south", "korean", "won"),
                    new CurrencyEntry("SRD", "", "", "suriname", "dollar"),  // SR
                    new CurrencyEntry("SRD", "", "", "surinamese", "dollar"),
                    new CurrencyEntry("STD", "", "", "saotome", "dobra"),  // ST
                    new CurrencyEntry("SVC", "", "el", "salvador", "colon"),
                    new CurrencyEntry("SVC", "", "el", "salvadoran", "colon"),
                    new CurrencyEntry("SYP", "", "", "syria", "pound"),  // SY
                    new CurrencyEntry("SYP", "", "", "syrian", "pound"),
                    new CurrencyEntry("SZL", "", "", "swaziland", "lilangeni"),  // SZ
                    new CurrencyEntry("THB", "", "", "thailand", "baht"),  // TH
                    new CurrencyEntry("THB", "", "", "thai", "baht"),
                    new CurrencyEntry("TJS", "", "", "tajikistan", "somoni"),  // TJ
                    new CurrencyEntry("TND", "", "", "tunisia", "dinar"),  // TN - Tunisian Dinar
                    new CurrencyEntry("TND", "", "", "tunisian", "dinar"),
                    new CurrencyEntry("TOP", "", "", "tonga", "pa'anga"),  // TO
                    new CurrencyEntry("TOP", "", "", "tongan", "pa'anga"),
                    new CurrencyEntry("TRY", "", "turkey", "new", "lira"),  // TR
                    new CurrencyEntry("TRY", "", "turkish", "new", "lira"),
                    new CurrencyEntry("TTD", "trinidad", "and", "tobago", "dollar"),  // TT
                    new CurrencyEntry("TWD", "", "", "taiwan", "dollar"),  // TW - ISO: New Taiwan Dollar
                    new CurrencyEntry("TWD", "", "", "taiwanese", "dollar"),
                    new CurrencyEntry("TZS", "", "", "tanzania", "shilling"),  // TZ
                    new CurrencyEntry("TZS", "", "", "tanzanian", "shilling"),
                    new CurrencyEntry("UAH", "", "", "ukraine", "hryvnia"),  // UA
                    new CurrencyEntry("UAH", "", "", "ukrainian", "hryvnia"),
                    new CurrencyEntry("UGX", "", "", "uganda", "shilling"),  // UG
                    new CurrencyEntry("UGX", "", "", "ugandan", "shilling"),
                    new CurrencyEntry("USD", "", "united", "state", "dollar"),  // US
                    new CurrencyEntry("USD", "", "", "us", "dollar"),
                    new CurrencyEntry("USD", "", "", "greenback", "dollar"),
                    new CurrencyEntry("USD", "", "", "buck", "dollar"),
                    new CurrencyEntry("UYU", "", "", "uruguay", "peso"),  // UY
                    new CurrencyEntry("UYU", "", "", "uruguayan", "peso"),
                    new CurrencyEntry("UZS", "", "", "uzbekistan", "sum"),  // UZ
                    new CurrencyEntry("UZS", "", "", "uzbekistani", "sum"),
                    new CurrencyEntry("VEF", "", "", "venezuela", "bolivar"),  // VE
                    new CurrencyEntry("VEF", "", "", "venezuelan", "bolivar"),
                    new CurrencyEntry("VEF", "", "", "bolivar", "fuerte"),
                    new CurrencyEntry("VND", "", "", "vietnam", "dong"),  // VN
                    new CurrencyEntry("VND", "", "", "vietnam", "dhong"),  // common usage
                    new CurrencyEntry("VND", "", "", "vietnamese", "dong"),
                    new CurrencyEntry("VND", "", "", "vietnamese", "dhong"),  // common usage
                    new CurrencyEntry("VUV", "", "", "vanuatu", "vatu"),  // VU
                    new CurrencyEntry("VUV", "", "", "vanuatuan", "vatu"),
                    new CurrencyEntry("WST", "", "", "samoa", "tala"),  // WS
                    new CurrencyEntry("WST", "", "", "samoan", "tala"),
                    new CurrencyEntry("XCD", "", "east", "caribbean", "dollar"),  // East Caribbean Dollar
                    new CurrencyEntry("YER", "", "", "yemen", "rial"),  // YE - Yemeni Rial
                    new CurrencyEntry("YER", "", "", "yemen", "real"),  // common usage
                    new CurrencyEntry("YER", "", "", "yemeni", "rial"),
                    new CurrencyEntry("YER", "", "", "yemeni", "real"),  // common usage
                    new CurrencyEntry("ZAR", "", "south", "africa", "rand"),  // ZA
                    new CurrencyEntry("ZAR", "", "south", "african", "rand"),
                    new CurrencyEntry("ZMK", "", "", "zambia", "kwacha"),  // ZM
                    new CurrencyEntry("ZMK", "", "", "zambian", "kwacha"),
                    new CurrencyEntry("ZWD", "", "", "zimbabwe", "dollar"),  // ZW
                    new CurrencyEntry("ZWD", "", "", "zimbabwen", "dollar"),
    };

    // Maps each code and word to the first entry that uses it. Later entries with the same word
    // are chained through next1..next4.
    public static HashMap currencyIndex = null;

    /**
     * Read once when the class loads. findCurrency checks it before using the four-argument
     * TextToSpeech.speak call, which needs Lollipop (API 21) or later.
     */
    public static int sdkVersion = Build.VERSION.SDK_INT;

    // Checks words to see what will convert the word to a valid currency.
    // Returns the index in CURRENCIES, or -1 for an invalid or ambiguous currency.
    @SuppressLint("NewApi")
    public static int findCurrency(ConversionResult rv, String s2) {
        // Lower-cases s2, drops a plural "s" from its last word and looks every word up in
        // currencyIndex. An exact code match wins at once; otherwise the matched entries and the
        // chains built by buildIndexes decide. rv is written only when a single word names several
        // currencies. rc is never changed, so the catch below also yields -1.
        int rc = -1;
        // f holds the chosen index into CURRENCIES and stays -1 until a branch settles on an
        // entry.
        int f = -1;
        // Any exception ends in the catch below, which logs it and returns -1. An example is a
        // NullPointerException from currencyIndex when buildIndexes has not run.
        try {
            // Drop a plural 's' from the last word.
            String[] words = s2.toLowerCase().split(" ");
            // A string of only spaces splits into an empty array, so this length check guards
            // words[j] below.
            if (words.length>0) {
                // Only the last word is made singular, and only when it is longer than three
                // letters. So "pesos" becomes "peso", and "swiss", "honduras" and "seychelles"
                // become "swis", "hondura" and "seychelle", which the table lists as words in
                // their own right.
                int j = words.length - 1;
                if (words[j].length()>3) {
                    String last = words[j].substring(words[j].length() - 1);
                    if (last.compareTo("s")==0) {
                        words[j] = words[j].substring(0, words[j].length()-1);
                    }
                }
            }

            // ndx receives, for each known word, the entry index that currencyIndex stores for
            // that word.
            int ndx = -1;
            int[] cMatch = {-1, -1, -1, -1};  // entry matched through its first, second, third or fourth word
            // nMatch counts matched words, not distinct slots. Two words found in the same slot
            // both count, and the later one overwrites that slot in cMatch.
            int nMatch = 0;
            // Words that are not keys, such as "to" or a number, are skipped, so only codes and
            // currency words affect the result.
            for (int a = 0; a < words.length; a++) {
                if (currencyIndex.containsKey(words[a])) {
                    // For a word key the stored index is the first entry holding that word, which
                    // is the head of its chain. The comparisons that follow find which slot of
                    // that head holds the word, checked from word1 to word4.
                    ndx = (int)currencyIndex.get(words[a]);
                    // A code match ends the search at once, and any other words, whether matched
                    // already or not yet read, are ignored.
                    if (words[a].compareTo(CURRENCIES[ndx].code) == 0) {
                        f = ndx;
                        break;  // Not necessary to continue searching
                    } else if (words[a].compareTo(CURRENCIES[ndx].word1) == 0) {
                        // The head entry is filed under the slot where the word sits in that
                        // entry. For "hong kong dollar", "hong" and "kong" put the HKD entry in
                        // cMatch[1] and cMatch[2], while "dollar" puts the "australia dollar"
                        // entry in cMatch[3].
                        cMatch[0] = ndx;
                        nMatch++;
                    } else if (words[a].compareTo(CURRENCIES[ndx].word2) == 0) {
                        cMatch[1] = ndx;
                        nMatch++;
                    } else if (words[a].compareTo(CURRENCIES[ndx].word3) == 0) {
                        cMatch[2] = ndx;
                        nMatch++;
                    } else if (words[a].compareTo(CURRENCIES[ndx].word4) == 0) {
                        cMatch[3] = ndx;
                        nMatch++;
                    }
                }
            }
            // The outcomes are tested in this order: a code match, then no known word, then a
            // single known word, then several.
            if (f != -1) {
                return f;
            } else if (nMatch == 0) {
                // Nothing in the text names a currency. fetchRate turns this into false, and
                // convert then reports status 2 unless a message has already been given.
                return -1;
            } else if (nMatch == 1) {
                // Follow the chain of entries sharing the matched word. If they belong to more than
                // one currency, the user is told the word is ambiguous.
                int j = -1;
                // For one known word, t keeps the head entry, word the matched word, num its slot
                // and j the head's link in that slot. When that link is -1 no other entry shares
                // the word, and the head is the answer at once.
                int t = -1;
                String c = "";
                String word = null;
                int num = 0;
                if (cMatch[0] != -1) {
                    c = CURRENCIES[cMatch[0]].code;
                    word = CURRENCIES[cMatch[0]].word1;
                    j = CURRENCIES[cMatch[0]].next1;
                    t = cMatch[0];
                    num = 1;
                    // "sterling" appears in only one entry, so its next4 is -1 and f becomes that
                    // GBP entry without any walk.
                    if (j==-1) {
                        f = cMatch[0];
                    }
                }
                else if (cMatch[1] != -1) {
                    c = CURRENCIES[cMatch[1]].code;
                    word = CURRENCIES[cMatch[1]].word2;
                    j = CURRENCIES[cMatch[1]].next2;
                    t = cMatch[1];
                    num = 2;
                    if (j==-1) {
                        f = cMatch[1];
                    }
                }
                else if (cMatch[2] != -1) {
                    c = CURRENCIES[cMatch[2]].code;
                    word = CURRENCIES[cMatch[2]].word3;
                    j = CURRENCIES[cMatch[2]].next3;
                    t = cMatch[2];
                    num = 3;
                    if (j==-1) {
                        f = cMatch[2];
                    }
                }
                else if (cMatch[3] != -1) {
                    c = CURRENCIES[cMatch[3]].code;
                    word = CURRENCIES[cMatch[3]].word4;
                    j = CURRENCIES[cMatch[3]].next4;
                    t = cMatch[3];
                    num = 4;
                    if (j==-1) {
                        f = cMatch[3];
                    }
                }
                // The head's word is shared, so the whole chain is walked and the words of every
                // entry whose code differs from the head's code are collected.
                if (f == -1) {
                    // headCode keeps the head's code, because c is overwritten with the code of
                    // each entry visited.
                    String headCode = c;
                    // match starts at the head's slot and is reset to the slot holding word in
                    // each entry visited. When the word fills two slots of one entry, the later
                    // slot wins because the tests run from word1 to word4.
                    int match = num;
                    String others = "";
                    // This loop is left only through the returns below, which happen once a link
                    // of -1 is reached.
                    while (true) {
                        c = CURRENCIES[j].code;
                        // phrase joins the entry's non-empty words with single spaces. When word1
                        // is empty it begins with a space, as in " chile peso".
                        String phrase = CURRENCIES[j].word1;
                        if (CURRENCIES[j].word1.compareTo(word) == 0) {
                            match = 1;
                        }
                        if (CURRENCIES[j].word2.length() > 0) {
                            phrase = phrase + " " + CURRENCIES[j].word2;
                            if (CURRENCIES[j].word2.compareTo(word) == 0) {
                                match = 2;
                            }
                        }
                        if (CURRENCIES[j].word3.length() > 0) {
                            phrase = phrase + " " + CURRENCIES[j].word3;
                            if (CURRENCIES[j].word3.compareTo(word) == 0) {
                                match = 3;
                            }
                        }
                        if (CURRENCIES[j].word4.length() > 0) {
                            phrase = phrase + " " + CURRENCIES[j].word4;
                            if (CURRENCIES[j].word4.compareTo(word) == 0) {
                                match = 4;
                            }
                        }
                        // Entries with the head's code are not listed. "yen" alone reaches only
                        // JPY entries, so others stays empty and the head is returned.
                        if ((headCode.compareTo(c) != 0)) {
                            // if only other entries have the same currency code, they can be combined.
                            others = others + ". " + phrase;
                        }
                        // next follows the link of the slot where the word sits in this entry,
                        // since one word can sit in different slots of different entries.
                        int next;
                        switch (match) {
                            case 1: next = CURRENCIES[j].next1;
                                break;
                            case 2: next = CURRENCIES[j].next2;
                                break;
                            case 3: next = CURRENCIES[j].next3;
                                break;
                            case 4: next = CURRENCIES[j].next4;
                                break;
                            default: next = j;
                                break;
                        }
                        // At the end of the chain, collected words from other codes mean the word
                        // is ambiguous. An empty list means every entry shares the head's code.
                        if (next == -1) {
                            if (others.length()>0) {
                                // The message joins the user's text, a string from the app
                                // resources and each other entry's words. For "peso" alone the
                                // head is the "argentina peso" entry, and the list holds the
                                // Chilean, Colombian, Cuban, Dominican, Mexican, Philippine and
                                // Uruguayan entries.
                                String nMessage = s2 + ". " + WaveServer.appContext.getString(R.string.convert_duplicate_currency) + ". " + others;
                                if (nMessage.length() > 0) {
                                    Calculator.variables[Calculator.lastTextSlot].value = nMessage;  // Store this message in a variable for later reference
                                }
                                // The message is spoken only when speech is enabled and the device
                                // is on API 21 or later. QUEUE_ADD places it after anything
                                // already being spoken.
                                if (WaveServer.speechEnabled && (sdkVersion >= Build.VERSION_CODES.LOLLIPOP)) {
                                    WaveServer.textToSpeech.speak(nMessage, TextToSpeech.QUEUE_ADD, null, "test");
                                }

                                // The message is also shown as a toast. Without a main activity
                                // the toast is skipped, but status 5 and the -1 result still
                                // follow.
                                ToastRunnable toast = new ToastRunnable(nMessage);
                                if (WaveServer.mainActivity != null) {
                                    WaveServer.mainActivity.runOnUiThread(toast);  // Shows the message on the UI thread.
                                }
                                // convert keeps status 5 and does not overwrite it with 2, so its
                                // caller can tell that the user has already been told.
                                rv.status = 5;  // Signals to supply a message and not go to next step.
                                return -1;
                            }
                            // Every entry sharing the word has the head's code, so the head stands
                            // for that code. For "rupiah" the chain runs from "indonesia rupiah"
                            // to "indonesian rupiah", both IDR, and the "indonesia rupiah" entry
                            // is returned.
                            return t;
                        }
                        j = next;
                    }
                }
                // Reached only when the head had no chain, in which case f was set to the head
                // above.
                return f;
            }
            else {
                // Follow the chain of entries sharing the first word of the first match while they
                // keep the same currency code. If the chain reaches another code, all the words decide.
                int t = -1;
                // In the branch for several words, t tracks the last entry visited and j the link
                // to the next one.
                int j = -1;
                String c = "";
                // Two or more known words. The lowest filled slot decides, the other matched words
                // only when its word has other currencies. For "australian dollars", "australian" fills
                // slot 2 and "dollar" fills slot 3; "australian" has no other entry, so its AUD
                // entry is returned.
                if (cMatch[0] != -1) {
                    // The lowest filled slot supplies the head, cMatch[0] before cMatch[1] and so
                    // on, whatever order the words were typed in.
                    c = CURRENCIES[cMatch[0]].code;
                    t = cMatch[0];
                    j = CURRENCIES[cMatch[0]].next1;
                    if (j==-1) {
                        f = cMatch[0];
                    }
                }
                else if (cMatch[1] != -1) {
                    c = CURRENCIES[cMatch[1]].code;
                    t = cMatch[1];
                    j = CURRENCIES[cMatch[1]].next2;
                    if (j==-1) {
                        f = cMatch[1];
                    }
                }
                else if (cMatch[2] != -1) {
                    c = CURRENCIES[cMatch[2]].code;
                    t = cMatch[2];
                    j = CURRENCIES[cMatch[2]].next3;
                    if (j==-1) {
                        f = cMatch[2];
                    }
                }
                else if (cMatch[3] != -1) {
                    c = CURRENCIES[cMatch[3]].code;
                    t = cMatch[3];
                    j = CURRENCIES[cMatch[3]].next4;
                    if (j==-1) {
                        f = cMatch[3];
                    }
                }
                // The walk runs only when the head's word is shared by at least one other entry.
                if (f == -1 && j != -1) {
                    // word is the head's word in the slot chosen above, picked by the same slot
                    // order.
                    String word = cMatch[0] != -1 ? CURRENCIES[t].word1 : cMatch[1] != -1 ? CURRENCIES[t].word2 : cMatch[2] != -1 ? CURRENCIES[t].word3 : CURRENCIES[t].word4;
                    // The walk continues only while entries keep the head's currency code.
                    // Reaching an entry of another code leaves f at -1 for the search below.
                    while (c.compareTo(CURRENCIES[j].code) == 0) {
                        // For "north korean won", "north" fills cMatch[1] with the "north korea
                        // won" entry. Its next2 leads to "north korean won", which also has code
                        // KPW and a next2 of -1, so f becomes that entry.
                        int next = -1;
                        // If the word sits in none of the slots, next stays -1 and this entry is
                        // taken as the answer.
                        if (word.compareTo(CURRENCIES[j].word1) == 0) {
                            next = CURRENCIES[j].next1;
                        } else if (word.compareTo(CURRENCIES[j].word2) == 0) {
                            next = CURRENCIES[j].next2;
                        } else if (word.compareTo(CURRENCIES[j].word3) == 0) {
                            next = CURRENCIES[j].next3;
                        } else if (word.compareTo(CURRENCIES[j].word4) == 0) {
                            next = CURRENCIES[j].next4;
                        }
                        t = j;
                        j = next;
                        if (j == -1) {
                            // End of the chain with one currency code.
                            f = t;
                            break;
                        }
                    }
                }
                // The slot's word is shared with another currency: the first entry that holds every
                // known word is taken, so "south african rand" finds the rand, not the won.
                for (int e = 0; f == -1 && e < CURRENCIES.length; e++) {
                    // held pads every word with spaces so that contains tests whole words. "new"
                    // is found in the Israeli shekel entries but not inside "newmanat".
                    String held = " " + CURRENCIES[e].word1 + " " + CURRENCIES[e].word2 + " " + CURRENCIES[e].word3 + " " + CURRENCIES[e].word4 + " ";
                    // f is set to e on trial and cleared back to -1 as soon as a known word is
                    // missing from the entry. The outer loop test then moves on, so the first
                    // entry holding every known word is kept, and -1 is returned when no entry
                    // does. Unknown words never count against an entry.
                    f = e;
                    for (int a = 0; a < words.length; a++) {
                        if (currencyIndex.containsKey(words[a]) && !held.contains(" " + words[a] + " "))
                            f = -1;
                    }
                }
                return f;
            }
        } catch (Exception ez) {
            // Logged and swallowed, so the caller sees the same -1 as for an unknown currency and
            // rv.status is left as it was.
            DebugLog.logException(ez);
            return rc;
        }
    }

    // value is the amount. s1 is the "from" unit. s2 is the "to" unit.
    public static ConversionResult convert(double value, String s1, String s2) {
        // Status values set here: 1 is set first and kept on success. 2 means the from unit is
        // empty, or either unit is unknown and not a currency. 3 means the to unit is empty. 4
        // means the two units are of different types. 6 means a temperature is paired with a
        // non-temperature. Exceptions are logged, and rv is returned with whatever was set so far.
        // 5, set by findCurrency, means a currency word that names several currencies was told.
        ConversionResult rv = new ConversionResult();
        try {
            // rv.value keeps the original amount, and fetchRate multiplies it by the fetched rate.
            rv.value = value;
            rv.status = 1;
            // Empty units are rejected before the substring calls below, which would throw on an
            // empty string. A null unit is different: it throws here, and the exception is logged
            // with status 1 still set.
            if (s1.length()==0) {
                rv.status = 2;
                return rv;
            }
            if (s2.length()==0) {
                rv.status = 3;
                return rv;
            }
            // Lower-casing makes every label and prefix test below case-insensitive. All UNITS
            // labels are written in lower case.
            s1 = s1.toLowerCase();
            s2 = s2.toLowerCase();
            // Temperature is recognised by prefix alone, so "kelvins" or "celsius degrees" also
            // qualify. A source starting with "temper" gets no branch of its own and falls into
            // each formula's non-Kelvin or non-Celsius case below.
            if (s1.startsWith("temper") || s1.startsWith("kelv") || s1.startsWith("celsi") || s1.startsWith("celci") || s1.startsWith("centigrade") || s1.startsWith("fahren")) {
                // Temperature conversion necessary
                if (s2.startsWith("fahren")) {
                    // 300 kelvin gives 9 * 300 / 5 - 459.67 = 80.33. Any other source is read as
                    // Celsius, so 100 gives 212.
                    if (s1.startsWith("kelv")) {
                        rv.converted = 9 * value / 5 - 459.67;
                    } else {
                        rv.converted = 9 * value / 5 + 32.0;
                    }
                    // The result is also left in the calculator's last-number variable, as with
                    // every finished unit conversion below.
                    Calculator.variables[Calculator.lastNumberSlot].value = rv.converted;
                } else if (s2.startsWith("celci") || s2.startsWith("celsi") || s2.startsWith("centigrade")) {
                    // Kelvin subtracts 273.15, so 300 gives 26.85. Any other source is read as
                    // Fahrenheit, so 212 gives (212 - 32) * 5 / 9 = 100.
                    if (s1.startsWith("kelv")) {
                        rv.converted = value - 273.15;
                    } else {
                        rv.converted = (value - 32) * 5 / 9;
                    }
                    Calculator.variables[Calculator.lastNumberSlot].value = rv.converted;
                } else if (s2.startsWith("kelv")) {
                    // A Celsius source adds 273.15, so 25 gives 298.15. Any other source is read
                    // as Fahrenheit, so 32 gives (32 + 459.67) * 5 / 9 = 273.15.
                    if (s1.startsWith("celci") || s1.startsWith("celsi") || s1.startsWith("centigrade")) {
                        rv.converted = 273.15 + value;
                    } else {
                        rv.converted = (value + 459.67) * 5 / 9;
                    }
                    Calculator.variables[Calculator.lastNumberSlot].value = rv.converted;
                }
                else {
                    // Status 6 is returned without writing converted or the calculator variable.
                    rv.status = 6;
                    return rv;  // Can't convert from temperature U N I T unless to temperature U N I T.
                }
            } else {
                // s1i is only the lookup key. s1 itself goes unchanged to fetchRate, so currency
                // names get findCurrency's own plural handling.
                String s1i = s1;
                // Do not check for -e cuz that will catch gm.
                if (s1.substring(s1.length() - 1).compareTo("s") == 0) {
                    // Convert plural to singular to see if can find a match
                    s1i = s1.substring(0, s1.length() - 1);
                }
                // With one trailing "s" dropped, "inches" becomes "inche" and "kilometers" becomes
                // "kilometer", both labels in UNITS. A from unit that is not a label sends the
                // whole pair to fetchRate, even when s2 is a unit. A false result means at least
                // one side named no currency, and a status of 5 set by findCurrency is left in
                // place.
                if (!unitIndex.containsKey(s1i)) {
                    // Invalid input unit but maybe it is a currency unit.
                    if (!fetchRate(rv, value, s1, s2) && rv.status != 5)
                        rv.status = 2;
                } else {
                    // The to unit is made singular in its own copy, s2i, by the same rule.
                    String s2i = s2;
                    // Do not check for -e cuz that will catch gm.
                    if (s2.substring(s2.length() - 1).compareTo("s") == 0) {
                        s2i = s2.substring(0, s2.length() - 1);
                    }
                    // A known from unit with an unknown to unit is also tried as a currency pair.
                    // For "pounds" to "euros", "pound" is a mass label, but as a currency word it
                    // is shared by several codes, so findCurrency gives the message and status 5
                    // is kept.
                    if (!unitIndex.containsKey(s2i)) {
                        // invalid goal unit. Could be a currency. But could also be invalid.
                        if (!fetchRate(rv, value, s1, s2) && rv.status != 5)
                            rv.status = 2;
                    } else {
                        // not invalid.
                        int ndx = (Integer) unitIndex.get(s1i);
                        // The type, system and weight of both units are copied into rv. The caller
                        // can read them even when the types differ and status 4 is set.
                        rv.fromLabel = UnitConverter.UNITS[ndx].label;
                        rv.fromType = UnitConverter.UNITS[ndx].type;
                        rv.fromSystem = UnitConverter.UNITS[ndx].system;
                        rv.fromWeight = UnitConverter.UNITS[ndx].weight;
                        ndx = (Integer) unitIndex.get(s2i);
                        rv.toLabel = UnitConverter.UNITS[ndx].label;
                        rv.toType = UnitConverter.UNITS[ndx].type;
                        rv.toSystem = UnitConverter.UNITS[ndx].system;
                        rv.toWeight = UnitConverter.UNITS[ndx].weight;

                        // Units of different types can't be converted.
                        if (rv.fromType != rv.toType) {
                            // Status 4 leaves converted and the calculator variable unwritten.
                            rv.status = 4;
                        }
                        else {
                            // res is the amount in the from system's base unit: centimetres or
                            // inches, grams or ounces, litres or pints. For example, 3 ft gives 36
                            // inches.
                            double res = rv.fromWeight * value;
                            if (rv.fromSystem == rv.toSystem) {
                                // Within one system the base amount is simply divided by the
                                // target weight. 36 inches over the yard's 36 gives 1 yard, and 2
                                // km is 200000 cm, which gives 2000 m.
                                rv.converted = res / rv.toWeight;
                            } else {
                                // Across systems the base amount is first converted from one base
                                // to the other, and then divided by the target weight.
                                switch (rv.fromType) {
                                    case UnitConverter.DISTANCE_UNIT:  // Distance unit is used for all metric and Imperial lengths.
                                        if (rv.fromSystem == UnitConverter.METRIC_UNIT) {
                                            // cm = 2.54 * inch.
                                            rv.converted = res / 2.54;
                                        } else {
                                            // Imperial to metric multiplies inches by 2.54. 1 mile
                                            // is 63360 inches, which is 160934.4 cm and 1.609344
                                            // km after dividing by 100000. In the other direction,
                                            // 1 m is 100 cm, about 39.37 inches and 3.28 ft.
                                            rv.converted = res * 2.54;
                                        }
                                        // Scale to other unit
                                        rv.converted = rv.converted / rv.toWeight;
                                        break;
                                    // Metric mass bases are grams and imperial ones ounces. 1 kg
                                    // is 1000 g, about 35.274 oz, and about 2.2046 lb after
                                    // dividing by 16.
                                    case UnitConverter.WEIGHT_MASS_UNIT:
                                        // grams to ounces or ounces to grams
                                        if (rv.fromSystem == UnitConverter.METRIC_UNIT) {
                                            // 1 oz (avoirdupois) = 28.349523125 g  Used for mass, not density.
                                            rv.converted = res * (1 / 28.349523125);
                                        } else {
                                            // Ounces to grams multiplies by 28.349523125. 1 lb is
                                            // 16 oz, which is about 453.59 g and 0.45359 kg after
                                            // dividing by 1000.
                                            rv.converted = res * 28.349523125;
                                        }
                                        rv.converted = rv.converted / rv.toWeight;
                                        break;
                                    // Metric volume bases are litres and both pint-based systems
                                    // use pints. Each factor below turns one base into another
                                    // before the final division by the target weight.
                                    case UnitConverter.VOLUME_UNIT:
                                        // Pints and litres between the metric, US and imperial systems.
                                        switch (rv.fromSystem) {
                                            case UnitConverter.IMPERIAL_VOLUME_UNIT:
                                                switch (rv.toSystem) {
                                                    case UnitConverter.US_VOLUME_UNIT:
                                                        // 1 imperial gallon is 8 imperial pints, which is
                                                        // 9.6076 US pints and 1.20095 US gallons after
                                                        // dividing by 8.
                                                        rv.converted = res * 1.20095;
                                                        break;
                                                    case UnitConverter.METRIC_UNIT:
                                                        // One imperial pint becomes 0.5682625372922291
                                                        // litres, so a 0.05-pint imperial fluid ounce is
                                                        // about 28.41 ml.
                                                        rv.converted = res * 0.5682625372922291;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            case UnitConverter.US_VOLUME_UNIT:
                                                switch (rv.toSystem) {
                                                    case UnitConverter.IMPERIAL_VOLUME_UNIT:
                                                        rv.converted = res * 0.832674132978059;
                                                        break;
                                                    case UnitConverter.METRIC_UNIT:
                                                        // 2 US gallons are 16 US pints, about 7.5708 litres.
                                                        rv.converted = res * 0.4731756711996896;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            case UnitConverter.METRIC_UNIT:
                                                switch (rv.toSystem) {
                                                    case UnitConverter.IMPERIAL_VOLUME_UNIT:
                                                        // 1 litre gives 1.75975 imperial pints, or about
                                                        // 0.21997 imperial gallons after dividing by 8.
                                                        rv.converted = res * 1.75975;
                                                        break;
                                                    case UnitConverter.US_VOLUME_UNIT:
                                                        // 1 litre gives 2.11338 US pints, or about 0.26417
                                                        // US gallons after dividing by 8.
                                                        rv.converted = res * 2.11338;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        // Scale to other unit
                                        rv.converted = rv.converted / rv.toWeight;
                                        // The default branches below leave converted as the volume
                                        // switch left it. Same-system pairs never reach this
                                        // switch, because they were handled above.
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Only a finished unit conversion reaches this store. Status 4,
                            // temperature failures and currency results leave the calculator
                            // variable alone.
                            Calculator.variables[Calculator.lastNumberSlot].value = rv.converted;
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Logged and swallowed. rv keeps the status reached so far, which may still be 1.
            DebugLog.logException(e);
        }
        return rv;
    }

    /**
     * Must run before convert or findCurrency, which both read the two maps. The code treats -1 as
     * the end of a chain. The next1..next4 links in CURRENCIES are appended to here and never
     * reset, so they describe one run of this method.
     */
    public static void buildIndexes()
    {
        // A capacity of twice the entry count keeps the map below HashMap's default load factor,
        // so filling it needs no rehash.
        unitIndex = new HashMap(UnitConverter.UNITS.length*2);

        for(int i = 0; i < UnitConverter.UNITS.length; i++)
        {
            // A later entry with an equal label replaces the earlier index.
            unitIndex.put(UnitConverter.UNITS[i].label, i);
        }

        // Code keys and word keys share this map. Each code key ends at the last entry with that
        // code, while each word key stays at the first entry holding the word.
        currencyIndex = new HashMap(CURRENCIES.length * 2);
        for(int i = 0; i < CURRENCIES.length; i++) {

            // Re-put on every entry, so a code key ends at the last entry with that code: "aed"
            // maps to the "uae dirham" entry. No code is also a currency word, so the
            // two kinds of key do not collide.
            currencyIndex.put(CURRENCIES[i].code, i);

            // Each of the four word slots is handled the same way. An empty slot is skipped, a new
            // word becomes a key pointing at this entry, and a known word has this entry appended
            // to the end of its chain.
            if (CURRENCIES[i].word1.length() > 0) {
                // A word already in the index gets this entry appended to its chain.
                if (currencyIndex.containsKey(CURRENCIES[i].word1)) {
                    // The walk starts at the chain head stored in the map. In each entry visited,
                    // the first slot holding the word, tested from word1 to word4, gives the link
                    // to follow.
                    int x = (int)currencyIndex.get(CURRENCIES[i].word1);
                    // lastchk holds the slot through which the walk last moved, or the slot being
                    // indexed here if it never moved. The link in that slot of the final x is set
                    // to i. For the "australian dollar" entry, the head "australia dollar" has
                    // next4 of -1, so its next4 becomes this entry.
                    int lastchk = 1;
                    // The loop stops when the slot holding the word in x has a link of -1. The
                    // break leaves x at the last entry of the chain.
                    while(true) {
                        if (CURRENCIES[x].word1.compareTo(CURRENCIES[i].word1) == 0) {
                            if (CURRENCIES[x].next1 != -1) {
                                x = CURRENCIES[x].next1;
                                lastchk = 1;
                            }
                            else break;
                        }
                        else if (CURRENCIES[x].word2.compareTo(CURRENCIES[i].word1) == 0) {
                            if (CURRENCIES[x].next2 != -1) {
                                x = CURRENCIES[x].next2;
                                lastchk = 2;
                            }
                            else break;
                        }
                        else if (CURRENCIES[x].word3.compareTo(CURRENCIES[i].word1) == 0) {
                            if (CURRENCIES[x].next3 != -1) {
                                x = CURRENCIES[x].next3;
                                lastchk = 3;
                            }
                            else break;
                        }
                        else if (CURRENCIES[x].word4.compareTo(CURRENCIES[i].word1) == 0) {
                            if (CURRENCIES[x].next4 != -1) {
                                x = CURRENCIES[x].next4;
                                lastchk = 4;
                            }
                            else break;
                        }
                    }
                    // x is the last of the chain. Point that to i.
                    switch(lastchk) {
                        case 1:
                            CURRENCIES[x].next1 = i;
                            break;
                        case 2:
                            CURRENCIES[x].next2 = i;
                            break;
                        case 3:
                            CURRENCIES[x].next3 = i;
                            break;
                        case 4:
                            CURRENCIES[x].next4 = i;
                            break;
                    }
                }
                else {
                    // The first entry with this word becomes the head of its chain, and later
                    // entries are reached only through the links.
                    currencyIndex.put(CURRENCIES[i].word1, i);
                }
            }
            // Same procedure for word2. lastchk starts at 2, so the link written when the head
            // itself is the end of the chain is its next2.
            if (CURRENCIES[i].word2.length() > 0) {
                if (currencyIndex.containsKey(CURRENCIES[i].word2)) {
                    int x = (int)currencyIndex.get(CURRENCIES[i].word2);
                    int lastchk = 2;
                    while(true) {
                        if (CURRENCIES[x].word1.compareTo(CURRENCIES[i].word2) == 0) {
                            if (CURRENCIES[x].next1 != -1) {
                                x = CURRENCIES[x].next1;
                                lastchk = 1;
                            }
                            else break;
                        }
                        else if (CURRENCIES[x].word2.compareTo(CURRENCIES[i].word2) == 0) {
                            if (CURRENCIES[x].next2 != -1) {
                                x = CURRENCIES[x].next2;
                                lastchk = 2;
                            }
                            else break;
                        }
                        else if (CURRENCIES[x].word3.compareTo(CURRENCIES[i].word2) == 0) {
                            if (CURRENCIES[x].next3 != -1) {
                                x = CURRENCIES[x].next3;
                                lastchk = 3;
                            }
                            else break;
                        }
                        else if (CURRENCIES[x].word4.compareTo(CURRENCIES[i].word2) == 0) {
                            if (CURRENCIES[x].next4 != -1) {
                                x = CURRENCIES[x].next4;
                                lastchk = 4;
                            }
                            else break;
                        }
                    }
                    // x is the last of the chain. Point that to i.
                    switch(lastchk) {
                        case 1:
                            CURRENCIES[x].next1 = i;
                            break;
                        case 2:
                            CURRENCIES[x].next2 = i;
                            break;
                        case 3:
                            CURRENCIES[x].next3 = i;
                            break;
                        case 4:
                            CURRENCIES[x].next4 = i;
                            break;
                    }
                }
                else {
                    currencyIndex.put(CURRENCIES[i].word2, i);
                }
            }
            // Same procedure for word3. For "peso", "yen" or "dollar" in the word4 slot of most
            // entries, the chains link matching slots entry by entry.
            if (CURRENCIES[i].word3.length() > 0) {
                if (currencyIndex.containsKey(CURRENCIES[i].word3)) {
                    int x = (int)currencyIndex.get(CURRENCIES[i].word3);
                    int lastchk = 3;
                    while(true) {
                        if (CURRENCIES[x].word1.compareTo(CURRENCIES[i].word3) == 0) {
                            if (CURRENCIES[x].next1 != -1) {
                                x = CURRENCIES[x].next1;
                                lastchk = 1;
                            }
                            else break;
                        }
                        else if (CURRENCIES[x].word2.compareTo(CURRENCIES[i].word3) == 0) {
                            if (CURRENCIES[x].next2 != -1) {
                                x = CURRENCIES[x].next2;
                                lastchk = 2;
                            }
                            else break;
                        }
                        else if (CURRENCIES[x].word3.compareTo(CURRENCIES[i].word3) == 0) {
                            if (CURRENCIES[x].next3 != -1) {
                                x = CURRENCIES[x].next3;
                                lastchk = 3;
                            }
                            else break;
                        }
                        else if (CURRENCIES[x].word4.compareTo(CURRENCIES[i].word3) == 0) {
                            if (CURRENCIES[x].next4 != -1) {
                                x = CURRENCIES[x].next4;
                                lastchk = 4;
                            }
                            else break;
                        }
                    }
                    // x is the last of the chain. Point that to i.
                    switch(lastchk) {
                        case 1:
                            CURRENCIES[x].next1 = i;
                            break;
                        case 2:
                            CURRENCIES[x].next2 = i;
                            break;
                        case 3:
                            CURRENCIES[x].next3 = i;
                            break;
                        case 4:
                            CURRENCIES[x].next4 = i;
                            break;
                    }
                }
                else {
                    currencyIndex.put(CURRENCIES[i].word3, i);
                }
            }
            // Same procedure for word4, which holds the currency's own name in almost every entry
            // and so forms the longest chains, such as the one for "dollar".
            if (CURRENCIES[i].word4.length() > 0)  {
                if (currencyIndex.containsKey(CURRENCIES[i].word4)) {
                    int x = (int)currencyIndex.get(CURRENCIES[i].word4);
                    int lastchk = 4;
                    while(true) {
                        if (CURRENCIES[x].word1.compareTo(CURRENCIES[i].word4) == 0) {
                            if (CURRENCIES[x].next1 != -1) {
                                x = CURRENCIES[x].next1;
                                lastchk = 1;
                            }
                            else break;
                        }
                        else if (CURRENCIES[x].word2.compareTo(CURRENCIES[i].word4) == 0) {
                            if (CURRENCIES[x].next2 != -1) {
                                x = CURRENCIES[x].next2;
                                lastchk = 2;
                            }
                            else break;
                        }
                        else if (CURRENCIES[x].word3.compareTo(CURRENCIES[i].word4) == 0) {
                            if (CURRENCIES[x].next3 != -1) {
                                x = CURRENCIES[x].next3;
                                lastchk = 3;
                            }
                            else break;
                        }
                        else if (CURRENCIES[x].word4.compareTo(CURRENCIES[i].word4) == 0) {
                            if (CURRENCIES[x].next4 != -1) {
                                x = CURRENCIES[x].next4;
                                lastchk = 4;
                            }
                            else break;
                        }
                    }
                    // x is the last of the chain. Point that to i.
                    switch(lastchk) {
                        case 1:
                            CURRENCIES[x].next1 = i;
                            break;
                        case 2:
                            CURRENCIES[x].next2 = i;
                            break;
                        case 3:
                            CURRENCIES[x].next3 = i;
                            break;
                        case 4:
                            CURRENCIES[x].next4 = i;
                            break;
                    }
                }
                else {
                    currencyIndex.put(CURRENCIES[i].word4, i);
                }
            }
        }
    }

    /**
     * Resolves both names to currency entries with findCurrency, then asks a rate service about
     * that pair and fills rv from the XML reply. It returns false only when one of the names
     * cannot be resolved. Once both are resolved it returns true, even if the request fails or
     * yields no rate, and convert then keeps status 1.
     */
    @SuppressLint("NewApi")
    public static boolean fetchRate(ConversionResult rv, double value, String s1, String s2) {
        boolean result;
        // Replacing "u s" with "us" lets "u s dollars" reach the "us dollar" entry. The
        // replacement applies anywhere in the string.
        int ndx = findCurrency(rv, s1.replace("u s", "us"));
        if (ndx == -1) {
            // findCurrency may already have set status 5 when the name was ambiguous. convert
            // keeps that status.
            result = false;
        } else {
            // Table codes are stored in lower case; the query takes the code in upper case.
            s1 = CURRENCIES[ndx].code;
            s1 = s1.toUpperCase();
            // The to side is resolved only after the from side succeeds, so one call gives at most
            // one ambiguity message.
            ndx = findCurrency(rv, s2.replace("u s", "us"));
            if (ndx == -1) {
                result = false;
            } else {
                s2 = CURRENCIES[ndx].code;
                s2 = s2.toUpperCase();
                // The pair is the two codes run together, such as GBPUSD for "british pounds" to
                // "us dollars". "british" sits in only one GBP entry, and "us" only in the "us
                // dollar" entry. The text around the pair is a URL-encoded query.
                String urlPathBeforePair = "/v1/public/yql?q=select%20*%20from%20yahoo.finance.xchange%20where%20pair%20in%20(%22";
                String urlPathAfterPair = "%22)&env=store://datatables.org/alltableswithkeys";

                HttpURLConnection urlConnection = null;
                try {

                    // The host comes from the "RateHost" preference, with the built-in default
                    // used when the preference is unset.
                    String urlPath = WaveServer.preferences.getString("RateHost", "http://query.yahooapis.com")+urlPathBeforePair+s1+s2+urlPathAfterPair;

                    URL url = new URL(urlPath);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    // Reads time out after 10 seconds and connecting after 15. A timeout throws,
                    // is logged below and leaves rv's rate fields unwritten.
                    urlConnection.setReadTimeout(10000);  // Milliseconds
                    urlConnection.setConnectTimeout(15000);  // Milliseconds
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    urlConnection.getResponseMessage();
                    // Any response code other than 200 skips parsing, so converted is not written
                    // and the method still returns true.
                    if (urlConnection.getResponseCode()==200) {
                        InputStream instr = urlConnection.getInputStream();
                        instr.available();

                        XmlPullParser myparser = Xml.newPullParser();
                        // With namespace processing off, getName returns the tag names as written,
                        // such as "Rate".
                        myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                        // A null encoding lets the parser work out the encoding from the stream
                        // itself.
                        myparser.setInput(instr, null);
                        // Holds the name of the last start tag, cleared at its end tag, so text between
                        // elements, such as whitespace, is read as no value.
                        String currentTag = "";
                        // This inner try ends reading at a parse error or at a number that fails
                        // to parse, and keeps every field read before that point.
                        try {
                            while (true) {
                                // Each call to next advances one event, and the type of that event
                                // is then read back with getEventType.
                                myparser.next();
                                if (myparser.getEventType() == XmlPullParser.TEXT) {
                                    String text = myparser.getText();
                                    // Only text directly inside a Rate, Name, Bid, Ask, Date or
                                    // Time element is kept. A repeated element overwrites the
                                    // earlier value.
                                    switch(currentTag) {
                                        case "Rate":
                                            rv.rate = Double.parseDouble(text);
                                            break;
                                        case "Name":
                                            rv.name = text;
                                            break;
                                        case "Bid":
                                            rv.bid = Double.parseDouble(text);
                                            break;
                                        case "Ask":
                                            rv.ask = Double.parseDouble(text);
                                            break;
                                        case "Date":
                                            rv.date = text;
                                            break;
                                        case "Time":
                                            rv.time = text;
                                            break;
                                    }
                                }
                                if (myparser.getEventType() == XmlPullParser.END_TAG) { currentTag = ""; }
                                else if (myparser.getEventType() == XmlPullParser.START_TAG) {
                                    currentTag = myparser.getName();  // at start of new tag so the value comes next time thru while loop.
                                }
                                else if (myparser.getEventType() == XmlPullParser.END_DOCUMENT) {
                                    // End of the reply. The loop has no other normal exit.
                                    break;
                                }
                            }
                        }
                        catch (Exception myparse) {
                            // Stop reading at the first element that can't be parsed.
                        }
                        // Closed after parsing, whether the loop ended normally or through the
                        // inner catch.
                        instr.close();
                        // A rate of 0 leaves converted unwritten. Otherwise 10 units at a rate of
                        // 1.25 give 12.5.
                        if (rv.rate != 0)
                            rv.converted = rv.value * rv.rate;
                    }
                }
                catch (Exception e) {
                    // URL, connection and read failures are logged here, and the method still goes
                    // on to return true.
                    DebugLog.logException(e);
                }
                try {
                    // This call has its own try, so a failure before the connection was opened,
                    // which leaves urlConnection null, is swallowed.
                    urlConnection.disconnect();
                }
                catch (Exception e2) {}
                // Both currencies are known, even if no rate could be fetched.
                result = true;
            }
        }
        // false means a currency name could not be resolved. true means both codes were found,
        // whatever the request returned.
        return result;
    }
}
