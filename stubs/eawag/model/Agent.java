// Stand-in for the simulation framework that hosts the model (it loads and runs it); not the framework itself.
package eawag.model;

/**
 * A part of the model tree. It joins one Swarm, its father, and does its work in
 * condition() and action(), which the running Top calls on every step.
 */
public class Agent {

    /** the name a Top finds this agent by, or null */
    protected String serno;

    private Swarm father;

    public Swarm getFather() {
        return father;
    }

    public void join(Swarm swarm) {
        father = swarm;
        swarm.children.add(this);
    }

    public void condition() {
    }

    public void action() {
    }

    /** the Top above this agent, or the running model for an agent that has not joined it yet */
    public Top getTop() {
        Agent a = this;
        while (a.father != null)
            a = a.father;
        return a instanceof Top ? (Top)a : Top.running;
    }

    /** the model that holds the depictions: its Top */
    public Top getBase() {
        return getTop();
    }
}
