// The host's part, done by hand on the framework stand-in (stubs/): builds the model tree, sets the
// Forest's parameters, runs it and prints the observer's curves and the final lattice.
package FenraRen;

import eawag.grid.Depiction;
import eawag.model.Top;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class ForestExample {

    /** the depictions Element asks for by serno, each with the character that draws it */
    static final String[] DEPICTIONS = {"stone #", "corn1 1", "corn2 2", "corn3 3", "corn4 4", "corn5 5",
            "farmer f", "hungry_farmer F", "social_farmer s", "hungry_social_farmer S"};

    /** @return a Top with the depictions, then the forest and its observer, joined to it */
    public static Top model(long seed, Forest forest, ForestObserver observer) {
        Top top = new Top(seed);
        for (String d : DEPICTIONS)
            new Depiction(d.substring(0, d.indexOf(' ')), d.charAt(d.length() - 1)).join(top);
        forest.join(top);
        observer.join(top);
        return top;
    }

    /** arguments name=value: steps, seed, or any public field of Forest */
    public static void main(String[] args) throws Exception {
        Forest forest = new Forest();
        forest.xsize = 40;
        forest.ysize = 40;
        int steps = 200;
        long seed = 1;
        for (String arg : args) {
            String name = arg.substring(0, arg.indexOf('=')), value = arg.substring(arg.indexOf('=') + 1);
            if (name.equals("steps")) {
                steps = Integer.parseInt(value);
            } else if (name.equals("seed")) {
                seed = Long.parseLong(value);
            } else {
                Field field = Forest.class.getField(name);
                if (field.getType() == int.class)
                    field.setInt(forest, Integer.parseInt(value));
                else if (field.getType() == double.class)
                    field.setDouble(forest, Double.parseDouble(value));
                else if (field.getType() == boolean.class)
                    field.setBoolean(forest, Boolean.parseBoolean(value));
                else
                    field.set(forest, Arrays.stream(value.split(",")).mapToInt(Integer::parseInt).toArray());
            }
        }
        ForestObserver observer = new ForestObserver();
        Top top = model(seed, forest, observer);
        for (int i = 0; i < steps; i++)
            top.step();

        System.out.println(observer.comment + " " + observer.vTitle);
        System.out.printf("%6s", observer.hTitle);
        for (String curve : observer.curves.keySet())
            System.out.printf("%18s", curve);
        System.out.println();
        List<double[]> first = observer.curves.values().stream().findFirst().orElse(List.of());
        for (int i = 0; i < first.size(); i++) {
            if ((int)first.get(i)[0] % 10 != 0 && i != first.size() - 1)
                continue;
            System.out.printf("%6d", (int)first.get(i)[0]);
            for (List<double[]> points : observer.curves.values())
                System.out.printf("%18d", (int)points.get(i)[1]);
            System.out.println();
        }
        System.out.println();
        for (int y = 0; y < forest.ysize; y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < forest.xsize; x++)
                row.append(forest.getBug(x, y, 0).depict.symbol);
            System.out.println(row);
        }
    }
}
