// Stand-in for the simulation framework that hosts the model (it loads and runs it); not the framework itself.
package eawag.model;

import java.util.ArrayList;
import java.util.List;

/** An agent that holds other agents, in the order they joined. */
public class Swarm extends Agent {

    final List<Agent> children = new ArrayList<>();

    public int getChildCount() {
        return children.size();
    }

    public Agent getChild(int i) {
        return children.get(i);
    }
}
