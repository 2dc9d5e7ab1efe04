// Stand-in for the simulation framework that hosts the model (it loads and runs it); not the framework itself.
package eawag.chart;

import eawag.model.Agent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An agent that draws curves; it keeps the points of each curve, by name, in the order drawn. */
public class Chart extends Agent {

    public String hTitle = "";
    public String vTitle = "";
    public String comment = "";

    /** the points {x, y} of each curve, curves in the order first drawn */
    public final Map<String, List<double[]>> curves = new LinkedHashMap<>();

    public void setHTitle(String title) {
        hTitle = title;
    }

    public void setVTitle(String title) {
        vTitle = title;
    }

    public void setComment(String text) {
        comment = text;
    }

    /** draws a line from the curve's last point to (x, y); the pen is how the host colours it */
    public void lineTo(String curve, int pen, double x, double y) {
        curves.computeIfAbsent(curve, k -> new ArrayList<>()).add(new double[] {x, y});
    }
}
