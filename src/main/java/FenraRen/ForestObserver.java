package FenraRen;

import eawag.chart.Chart;
import eawag.model.Agent;
import eawag.model.Swarm;
import eawag.model.Top;

/** This is the observer agent for the Forest. It charts the number of egoistic, social and all farmers on the grid.
 *
 */

public class ForestObserver extends Chart {

	/**
	 * An array of the Elements, this observer is following
	 */
	protected Element[]		observedElements= new Element[0];
	
	protected Forest		grid;
        protected int farmers;
        protected int social_farmers;
	
	/**
	 * constructor initialises the chart titles and comment. 
	 */
	public ForestObserver() {
		observedElements = new Element[0];
                setHTitle("steps");
                setVTitle("total number");
		setComment("Number of farmers:");
                
	}
	
	/**
	 * Finds the grid lazily, takes one snapshot of its Elements once the grid is full, then plots
	 * the counts against model time on each call.
	 */
	public void condition() {

            super.condition();
            if (grid == null) 
		grid = findGrid(getFather());
         
            if (grid != null) {
                // The snapshot is taken once. Elements are fixed cells, so the same array tracks
                // farmers as they move.
                if (observedElements.length == 0) {
                    int xSize = grid.getXsize();
                    int ySize = grid.getYsize();
                    observedElements = new Element[xSize*ySize];
                    int n = grid.getChildCount(), j = 0;
                    for (int i = 0; i < n; i++) {
                        Agent child = grid.getChild(i);
                        if (child instanceof Element) {
                            observedElements[j] = (Element)child;
                            j++;
                        }
                    } 
                    // in case the grid is not completely filled yet, try again later
                    if (j < xSize*ySize) {
                        // With fewer Elements than cells, the snapshot is dropped and retried on
                        // the next call, so counts never come from a half-built grid.
                        observedElements = new Element[0];
                        return;
                    }
		}
            farmers =0;
            social_farmers=0;
			// Counts use the committed farmer flag, so moves and starvation show only after the
			// next even step.
			farmers = countFarmers();
			social_farmers = countSocialFarmers();
		
			// Egoistic farmers are derived as all farmers minus social ones.
			lineTo("egoistic farmers", 0,  ((Top)getBase()).time, farmers-social_farmers);
	
			lineTo("social farmers",0,  ((Top)getBase()).time, social_farmers);
	
			lineTo("all farmers", 0, ((Top)getBase()).time, farmers);
		}
        }	
	
        
        public int countFarmers(){
            int count =0;
            for (int i=0; i < observedElements.length;i++){
                if (observedElements[i].farmer){
                    count = count+1;
                }
            }
            return count;
        }
        
        public int countSocialFarmers(){
            int count =0;
            for (int i=0; i < observedElements.length;i++){
                if (observedElements[i].farmer && observedElements[i].social){
                    count = count+1;
                }
            }
            return count;
        } 
	/**
	 * obtain observed grid at any time
	 *
	 * @return reference to the grid
	 */
	public Forest getForest() {
		return grid;
	}
	/**
	 * change grid to be observed
	 */
	public void setForest(Forest g) {
		grid = g;
	}
	
	  /** looks for a Forest that is this Swarm or one of its direct children.
	*/
	protected Forest findGrid(Swarm toSearch) {
		// Checks only the given swarm and its direct children. A Forest nested deeper is not
		// found, grid stays null and nothing is plotted.
		if (toSearch instanceof Forest) {
			return (Forest)toSearch;
		} else {
			int n = toSearch.getChildCount();
			for (int i = 0; i < n; i++) {
				Agent child = toSearch.getChild(i);
				if (child instanceof Forest)
					return (Forest)child;
			}
			return null;
		}
	}
  
	
}
