// Stand-in for the simulation framework that hosts the model (it loads and runs it); not the framework itself.
package eawag.model;

import java.util.Random;

/**
 * The root of a model tree. It holds the model's time and its one random generator, and runs
 * the tree step by step.
 */
public class Top extends Swarm {

    /** the model that was created last, which agents that have not joined yet belong to */
    static Top running;

    public int time = 0;

    private final Random random;

    public Top(long seed) {
        random = new Random(seed);
        running = this;
    }

    public Random getRandom() {
        return random;
    }

    /** @return the agent joined to this Top with that serno, or null */
    public Agent findBySerno(String serno) {
        for (Agent child : children)
            if (serno.equals(child.serno))
                return child;
        return null;
    }

    /** One step: condition() of every agent, then action() of every agent, then time advances. */
    public void step() {
        running = this;
        visit(this, true);
        visit(this, false);
        time++;
    }

    private static void visit(Agent agent, boolean condition) {
        if (condition)
            agent.condition();
        else
            agent.action();
        if (agent instanceof Swarm) {
            Swarm swarm = (Swarm)agent;
            // by index: an action may join new children, which then take part in the same step
            for (int i = 0; i < swarm.getChildCount(); i++)
                visit(swarm.getChild(i), condition);
        }
    }
}
