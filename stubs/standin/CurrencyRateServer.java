package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the currency-rate web service UnitConverter.fetchRate asks (its host can't be reached
 * from here): answers the same GET /v1/public/yql?q=select * from yahoo.finance.xchange where pair in
 * ("FROMTO",...) with compact XML, query/results/rate holding Name, Rate, Date, Time, Ask and Bid.
 * Each pair's rates are worked out from rates.txt, which gives the bid and ask of one US dollar in a
 * dozen or so currencies; a pair naming any other currency gets N/A in every field, as the service gave.
 */
public class CurrencyRateServer extends StandInServer {
    private static final Pattern QUERY = Pattern.compile(
            "\\s*select\\s+\\*\\s+from\\s+yahoo\\.finance\\.xchange\\s+where\\s+pair\\s+in\\s*\\((.*)\\)\\s*",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");

    private final Map<String, double[]> bidAsk = new HashMap<>();
    private String date = "N/A";
    private String time = "N/A";

    public CurrencyRateServer() {
        for (String[] row : readData("rates.txt")) {
            if (row[0].equals("asof")) {
                date = row[1];
                time = row[2];
            } else {
                bidAsk.put(row[0].toUpperCase(), new double[] {Double.parseDouble(row[1]), Double.parseDouble(row[2])});
            }
        }
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (!path.equals("/v1/public/yql")) {
            reply(exchange, 404, "text/plain", "Not Found");
            return;
        }
        Matcher select = QUERY.matcher(query.containsKey("q") ? query.get("q") : "");
        if (!select.matches()) {
            reply(exchange, 400, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><error><description>Query syntax error(s)</description></error>");
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><query><results>");
        Matcher pair = QUOTED.matcher(select.group(1));
        while (pair.find()) {
            xml.append(rate(pair.group(1).toUpperCase()));
        }
        xml.append("</results></query>");
        reply(exchange, 200, "text/xml", xml.toString());
    }

    /** One rate element: one FROM in TO, bought through the dollar at the listed bid and ask. */
    private String rate(String pair) {
        double[] from = pair.length() == 6 ? bidAsk.get(pair.substring(0, 3)) : null;
        double[] to = pair.length() == 6 ? bidAsk.get(pair.substring(3)) : null;
        String id = pair.replaceAll("[^A-Z]", "");
        if (from == null || to == null) {
            return "<rate id=\"" + id + "\"><Name>N/A</Name><Rate>N/A</Rate><Date>N/A</Date><Time>N/A</Time>"
                    + "<Ask>N/A</Ask><Bid>N/A</Bid></rate>";
        }
        double bid = to[0] / from[1];
        double ask = to[1] / from[0];
        return "<rate id=\"" + id + "\"><Name>" + pair.substring(0, 3) + "/" + pair.substring(3) + "</Name>"
                + "<Rate>" + digits((bid + ask) / 2) + "</Rate><Date>" + date + "</Date><Time>" + time + "</Time>"
                + "<Ask>" + digits(ask) + "</Ask><Bid>" + digits(bid) + "</Bid></rate>";
    }

    private static String digits(double value) {
        return new BigDecimal(value).round(new MathContext(6)).stripTrailingZeros().toPlainString();
    }
}
