// Stand-in for the simulation framework that hosts the model (it loads and runs it); not the framework itself.
package eawag.grid;

import eawag.model.Agent;
import eawag.model.Swarm;

/** An agent with a place (x, y, z) on the Grid it joins, drawn by its depiction. */
public class Bug extends Agent {

    public int x;
    public int y;
    public int z;

    public Depiction depict;

    public void moveBug(int x, int y, int z) {
        Grid grid = getFather() instanceof Grid ? (Grid)getFather() : null;
        if (grid != null)
            grid.put(this, null);
        this.x = x;
        this.y = y;
        this.z = z;
        if (grid != null)
            grid.put(this, this);
    }

    @Override
    public void join(Swarm swarm) {
        super.join(swarm);
        if (swarm instanceof Grid)
            ((Grid)swarm).put(this, this);
    }
}
