// Stand-in for the simulation framework that hosts the model (it loads and runs it); not the framework itself.
package eawag.grid;

import eawag.model.Agent;

/** How a Bug is drawn: found by its serno, drawn as one character of text. */
public class Depiction extends Agent {

    public final char symbol;

    public Depiction(String serno, char symbol) {
        this.serno = serno;
        this.symbol = symbol;
    }
}
