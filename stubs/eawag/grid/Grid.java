// Stand-in for the simulation framework that hosts the model (it loads and runs it); not the framework itself.
package eawag.grid;

import eawag.model.Swarm;

/** A lattice of Bugs, xsize by ysize on one layer, 0, whose edges wrap around (a torus). */
public class Grid extends Swarm {

    public int xsize;
    public int ysize;

    /** cells[z][y * xsize + x] */
    private Bug[][] cells;

    public int getXsize() {
        return xsize;
    }

    public int getYsize() {
        return ysize;
    }

    public Bug getBug(int x, int y, int z) {
        return cells[z][Math.floorMod(y, ysize) * xsize + Math.floorMod(x, xsize)];
    }

    void put(Bug bug, Bug at) {
        if (cells == null)
            cells = new Bug[1][xsize * ysize];
        cells[bug.z][Math.floorMod(bug.y, ysize) * xsize + Math.floorMod(bug.x, xsize)] = at;
    }
}
