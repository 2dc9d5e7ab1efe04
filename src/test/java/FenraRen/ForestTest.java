/*
 * Tests for the forest model, each driving a fresh Forest through the same model tree the host
 * builds with seed 1. A test sets Forest's public fields, calls build, then steps the Top a
 * counted number of times. Because each Top step runs every condition() before any action() and
 * only then advances time, the expected values depend on exact step counts. Cells are then
 * inspected by lattice position or by child index, sometimes after their resources and farmer
 * genes have been set by hand.
 */
package FenraRen;

import static org.junit.jupiter.api.Assertions.*;

import eawag.model.Top;
import org.junit.jupiter.api.Test;

class ForestTest {

    Top top;
    /**
     * Tests that loop replace this before each case, since build joins it to a new Top and its
     * fields must be set before build.
     */
    Forest forest = new Forest();
    ForestObserver observer;

    /** joins the depictions, the forest and its observer to a new Top, as the host does */
    void build(int xsize, int ysize) {
        forest.xsize = xsize;
        forest.ysize = ysize;
        // A new observer per build, so curves from an earlier Top never mix in.
        top = ForestExample.model(1, forest, observer = new ForestObserver());
    }

    Element cell(int x, int y) {
        // getBug wraps coordinates with floorMod, so on a 10-wide lattice cell(-1, 0) is cell(9,
        // 0).
        return (Element)forest.getBug(x, y, 0);
    }

    /** an all-corn lattice with no farmers and no land left, the next step even */
    void bareLand() {
        forest.density = 1.0;
        forest.farmer = 0;
        build(10, 10);
        top.step();
        // With resources and capacity both 0, no cell offers food or regrows, so only hand-set
        // land matters.
        for (int i = 0; i < forest.getChildCount(); i++)
            land((Element)forest.getChild(i), 0);
    }

    /** land that holds r resources and regrows to no more */
    static Element land(Element e, int r) {
        e.resources = r;
        // Capping capacity at r keeps regrowth from raising the cell above what the test set.
        e.field_capacity = r;
        return e;
    }

    @Test
    void setUpGivesStoneOrCornWithFarmersFromTheGenes() {
        forest.density = 0.0;
        build(10, 10);
        top.step();
        top.step();
        for (int i = 0; i < forest.getChildCount(); i++) {
            Element e = (Element)forest.getChild(i);
            assertEquals(Element.STONE, e.getState());
            assertFalse(e.farmer);
        }

        // The first forest stays on the old Top; only the new one is stepped from here on.
        forest = new Forest();
        forest.density = 1.5;
        forest.farmer = 30;
        forest.social_prob = 1.0;
        forest.gene = new int[] {3, 1, 12, 0};
        build(20, 20);
        top.step();
        top.step();
        // A density of 1.5 is expected to be held to 1.0.
        assertEquals(1.0, forest.density);
        int farmers = 0;
        for (int i = 0; i < forest.getChildCount(); i++) {
            Element e = (Element)forest.getChild(i);
            assertEquals(Element.CORN, e.getState());
            if (e.farmer) {
                farmers++;
                assertTrue(e.social);
                // Gene {3, 1, 12, 0} with social_prob 1.0 gives a social farmer, and the backpack
                // starts at half of 12, which is 6.
                assertArrayEquals(new int[] {3, 1, 12, 6}, new int[] {e.metabolism, e.sight_range, e.backpack_cap, e.backpack});
            }
        }
        assertTrue(farmers > 0 && farmers <= 30, "farmers: " + farmers);
    }

    /** @return a corn and a stone cell of a set-up lattice of both, with no farmers, the next step even */
    Element[] cornAndStone() {
        forest.density = 0.5;
        forest.farmer = 0;
        build(10, 10);
        top.step();
        Element[] cells = new Element[2];
        for (int i = 0; i < forest.getChildCount(); i++) {
            Element e = (Element)forest.getChild(i);
            // Slot 0 keeps the last corn cell in child order and slot 1 the last stone cell; a
            // slot stays null if no cell of that kind exists.
            cells[e.getState() == Element.CORN ? 0 : 1] = e;
        }
        return cells;
    }

    @Test
    void cornRegrowsOnEvenStepsUpToItsCapacityAndStoneStays() {
        Element[] cells = cornAndStone();
        Element corn = cells[0], stone = cells[1];
        corn.resources = 0;
        corn.field_capacity = 5;
        corn.regrowth_rate = 3;
        int stoneResources = stone.resources;
        top.step();
        // From 0 at rate 3 the corn reaches 3, stays there for one step, then reaches min(3 + 3,
        // 5) = 5.
        assertEquals(3, corn.resources);
        top.step();
        assertEquals(3, corn.resources);
        top.step();
        assertEquals(5, corn.resources);
        assertEquals(stoneResources, stone.resources);
        assertEquals(Element.STONE, stone.getState());
    }

    @Test
    void aFarmerThatCannotEatIsGoneAfterTheNextEvenStep() {
        bareLand();
        Element e = cell(5, 5);
        // Metabolism 2 with an empty backpack, on land holding nothing.
        e.set_farmer(new int[] {2, 1, 15, 0}, 0);
        top.step();
        top.step();
        assertTrue(e.farmer);
        top.step();
        assertFalse(e.farmer);
    }

    @Test
    void aFullSocialFarmerGivesHalfItsFoodToAHungryFarmerItMaySee() {
        // {social gene of the hungry farmer, altruism, its food, whether it is given food}
        for (int[] c : new int[][] {{1, 0, 3, 1}, {0, 1, 3, 1}, {0, 0, 3, 0}, {1, 0, 0, 0}}) {
            forest = new Forest();
            forest.altruism = c[1] == 1;
            bareLand();
            Element hungry = cell(4, 5), giver = land(cell(5, 5), 10);
            // Case {1, 0, 3, 1}: a social hungry farmer with 3 food ends with 3 - 2 + 6 = 7. With
            // the social gene 0, food arrives only when altruism is on.
            hungry.set_farmer(new int[] {2, 1, 15, c[0]}, c[2]);
            giver.set_farmer(new int[] {2, 1, 15, 1}, 15);
            top.step();
            top.step();
            // the hungry farmer acts first and eats 2, so with 0 it starves before the giver looks;
            // the giver harvests up to 13
            assertEquals(c[2] - 2 + 6 * c[3], hungry.backpack);
            // When it gives, the giver keeps 13 - 6 = 7; otherwise 13 / 3 = 4 is expected.
            assertEquals(c[3] == 1 ? 7 : 13 / 3, giver.backpack);
        }
    }

    @Test
    void aFedFarmerMovesOnlyForAGainOfFivePlusTheMovesCost() {
        // {resources of the free cell beside it, whether it moves there}
        for (int[] c : new int[][] {{7, 1}, {5, 0}}) {
            forest = new Forest();
            bareLand();
            Element farmer = cell(5, 5), richer = land(cell(6, 5), c[0]);
            farmer.set_farmer(new int[] {2, 1, 15, 0}, 10);
            top.step();
            top.step();
            // 10 + 0 harvested - 2 eaten - 1 for the move
            assertEquals(c[1] == 1 ? 7 : 8, c[1] == 1 ? richer.backpack : farmer.backpack);
            top.step();
            // Which cell holds the farmer is checked one step after the backpack is.
            assertEquals(c[1] == 0, farmer.farmer);
            assertEquals(c[1] == 1, richer.farmer);
        }
    }

    @Test
    void aFullFarmerPutsAChildOnABetterFreeCellWithAMutatedSocialGene() {
        for (double mutation : new double[] {0.0, 1.0}) {
            forest = new Forest();
            forest.mutation_prob = mutation;
            bareLand();
            Element parent = land(cell(5, 5), 10), child = land(cell(6, 5), 12);
            parent.set_farmer(new int[] {2, 1, 15, 0}, 15);
            top.step();
            top.step();
            top.step();
            // the backpack is full at 15 - 2 eaten = 13
            assertTrue(parent.farmer && child.farmer);
            // The parent keeps 13 / 3 = 4 and the child starts with 13 / 6 = 2.
            assertEquals(13 / 3, parent.backpack);
            assertEquals(13 / 6, child.backpack);
            // The parent's social gene is 0, so with mutation 1.0 the child comes out social.
            assertEquals(mutation == 1.0, child.social);
        }
    }

    @Test
    void depictionFollowsStateResourcesSocialGeneAndHunger() {
        Element[] cells = cornAndStone();
        assertSame(top.findBySerno("stone"), cells[1].depict);
        Element e = cells[0];
        // max_cap 20 makes bands of 4
        for (int r : new int[] {3, 4, 8, 12, 16, 20}) {
            e.resources = r;
            e.updateDepiction();
            // For example, r = 8 gives 8 / 4 + 1 = 3, so "corn3"; r = 20 gives 6, held to "corn5".
            assertSame(top.findBySerno("corn" + Math.min(5, r / 4 + 1)), e.depict);
        }
        String[][] farmers = {{"farmer", "hungry_farmer"}, {"social_farmer", "hungry_social_farmer"}};
        for (int social = 0; social < 2; social++)
            for (int hungry = 0; hungry < 2; hungry++) {
                // With metabolism 2, food 2 is expected to be drawn as hungry and food 3 as not.
                e.set_farmer(new int[] {2, 2, 15, social}, hungry == 1 ? 2 : 3);
                e.updateDepiction();
                assertSame(top.findBySerno(farmers[social][hungry]), e.depict);
            }
    }

    @Test
    void theObserverChartsTheFarmersOnTheLatticeAtModelTime() {
        build(10, 10);
        top.step();
        assertTrue(observer.curves.isEmpty(), "nothing is drawn before the lattice is full");
        for (int i = 0; i < 6; i++)
            top.step();
        int all = 0, social = 0;
        for (int i = 0; i < forest.getChildCount(); i++) {
            Element e = (Element)forest.getChild(i);
            if (e.farmer) all++;
            if (e.farmer && e.social) social++;
        }
        assertTrue(all > 0);
        top.step();
        int[] expected = {all - social, social, all};
        String[] names = {"egoistic farmers", "social farmers", "all farmers"};
        for (int k = 0; k < 3; k++) {
            java.util.List<double[]> points = observer.curves.get(names[k]);
            // Top advances time after visiting its agents, so the last point's x is the time of
            // the step that drew it. The counts were taken before that step.
            assertArrayEquals(new double[] {top.time - 1, expected[k]}, points.get(points.size() - 1));
        }
    }
}
