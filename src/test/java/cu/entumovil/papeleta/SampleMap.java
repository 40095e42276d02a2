package cu.entumovil.papeleta;

import com.graphhopper.GraphHopper;
import com.graphhopper.routing.util.EncodingManager;

import cu.entumovil.papeleta.stubs.MapFileWriter;

import java.io.File;

/**
 * The map files of the sample data directory: cuba.map and the GraphHopper graph.
 */
final class SampleMap {

    private static final File STREETS = new File("src/main/sample/streets.osm");

    private SampleMap() {
    }

    static void build(File dir) throws Exception {
        MapFileWriter.write(STREETS, new File(dir, "cuba.map"));
        // The settings that RouteActivity.loadGraphStorage loads the graph with. forServer keeps the
        // import in memory (the files are the same): forMobile's memory-mapped import fails on this
        // JVM when it unmaps its temporary files.
        GraphHopper hopper = new GraphHopper().forServer();
        hopper.setEncodingManager(new EncodingManager("car,foot,bike"));
        hopper.setCHEnable(false);
        hopper.setGraphHopperLocation(dir.getAbsolutePath());
        hopper.setOSMFile(STREETS.getAbsolutePath());
        hopper.importOrLoad();
        hopper.close();
    }
}
