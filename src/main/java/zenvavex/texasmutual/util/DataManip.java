/*
 * Static string helpers for CSV membership, expanding literal \n sequences, blank checks, joining,
 * regex match counting and reading a whole stream into a String. getJSON wraps the stream in a
 * reader and hands it to readAllFromReader.
 */
package zenvavex.texasmutual.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataManip {

    // Check if a string exist in a CSV
    public static boolean inCSV(String csv, String search) {
        // Items are compared exactly with no trimming, so in "a, b" the item is " b" and a search
        // for "b" fails. split also drops trailing empty items.
        List<String> items = Arrays.asList(csv.split(","));
        return items.indexOf(search) >= 0;
    }

    // Accepts a normal string, trims it and converts all literal \n sequences
    // into line breaks
    public static String formatMultiLinedString(String str) {

        // Null and whitespace-only input both give "".
        if (isNull(str))
            return "";

        // Trim and replace all newline indicators
        str = str.trim().replace("\\n", "\n");

        return str;
    }

    public static boolean isNull(String str) {
        if (str == null)
            return true;
        str = str.trim();
        if (str.equals("")) return true;

        // Reached only for non-blank strings, so it yields false.
        return str.length() == 0;
    }

    public static String join(String[] r, String delim){
        String rs = "";
        // For example {"a","b","c"} with "," gives "a,b,c", and an empty array gives "".
        for(int i = 0; i != r.length; i++){
            if(i != 0)
                rs += delim;
            rs += r[i];
        }
        return rs;
    }

    public static int occurancesInStr(String haystack, String needle) {
        // needle is a regex, not literal text, so "." counts every character. Matches do not
        // overlap: "aa" in "aaa" counts 1.
        Pattern p = Pattern.compile(needle);
        Matcher m = p.matcher(haystack);
        int count = 0;
        while(m.find())count++;
        return count;
    }

    public static String readAllFromReader(InputStreamReader reader) {
        StringBuilder str = new StringBuilder();

        try {
            while(true) {
                // Reads one char at a time until -1. After an IOException it returns whatever was
                // read before it, and the reader is not closed.
                int ch = reader.read();
                if (ch == -1) break;

                str.append((char) ch);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return str.toString();
    }

    public static String getJSON(InputStream is) {
        // Decodes with the platform default charset.
        InputStreamReader reader = new InputStreamReader(is);
        return readAllFromReader(reader);
    }
}
