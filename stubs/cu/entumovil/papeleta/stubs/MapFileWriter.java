/*
 * A small stand-in for mapsforge-map-writer (not served here), for the sample data only: it writes
 * the ways and POIs of a small .osm XML file as a mapsforge binary map file, format version 3, with
 * one zoom interval and no debug data, after mapsforge's published binary map file specification.
 */
package cu.entumovil.papeleta.stubs;

import org.mapsforge.core.util.MercatorProjection;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class MapFileWriter {

    /**
     * This stub writes a single zoom interval with every element in base tiles of zoom 14, unlike
     * mapsforge-map-writer, which builds several configurable intervals.
     */
    private static final byte BASE_ZOOM = 14;
    private static final byte MIN_ZOOM = 0;
    private static final byte MAX_ZOOM = 21;

    /** A POI (one coordinate) or a way (several), in microdegrees, with its tags. */
    private static final class Item {
        final int[] lats;
        final int[] lons;
        final List<Integer> tagIds = new ArrayList<>();
        String name;

        Item(int[] lats, int[] lons) {
            this.lats = lats;
            this.lons = lons;
        }

        boolean intersects(int north, int south, int west, int east) {
            int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
            int minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
            for (int i = 0; i < lats.length; i++) {
                minLat = Math.min(minLat, lats[i]);
                maxLat = Math.max(maxLat, lats[i]);
                minLon = Math.min(minLon, lons[i]);
                maxLon = Math.max(maxLon, lons[i]);
            }
            return minLat <= north && maxLat >= south && minLon <= east && maxLon >= west;
        }
    }

    private MapFileWriter() {
    }

    public static void write(File osm, File map) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(osm).getDocumentElement();
        Element bounds = (Element) root.getElementsByTagName("bounds").item(0);
        int minLat = micro(bounds.getAttribute("minlat")), minLon = micro(bounds.getAttribute("minlon"));
        int maxLat = micro(bounds.getAttribute("maxlat")), maxLon = micro(bounds.getAttribute("maxlon"));

        Map<String, Integer> poiTags = new LinkedHashMap<>(), wayTags = new LinkedHashMap<>();
        Map<String, int[]> nodes = new HashMap<>();
        List<Item> pois = new ArrayList<>(), ways = new ArrayList<>();
        NodeList list = root.getElementsByTagName("node");
        for (int i = 0; i < list.getLength(); i++) {
            Element n = (Element) list.item(i);
            int[] pos = {micro(n.getAttribute("lat")), micro(n.getAttribute("lon"))};
            nodes.put(n.getAttribute("id"), pos);
            if (n.getElementsByTagName("tag").getLength() > 0) {
                pois.add(tags(n, new Item(new int[]{pos[0]}, new int[]{pos[1]}), poiTags));
            }
        }
        list = root.getElementsByTagName("way");
        for (int i = 0; i < list.getLength(); i++) {
            Element w = (Element) list.item(i);
            NodeList refs = w.getElementsByTagName("nd");
            int[] lats = new int[refs.getLength()], lons = new int[refs.getLength()];
            for (int j = 0; j < lats.length; j++) {
                int[] pos = nodes.get(((Element) refs.item(j)).getAttribute("ref"));
                lats[j] = pos[0];
                lons[j] = pos[1];
            }
            ways.add(tags(w, new Item(lats, lons), wayTags));
        }

        // The tiles of the base zoom level that cover the bounding box, row by row.
        int left = MercatorProjection.longitudeToTileX(minLon / 1e6, BASE_ZOOM);
        int right = MercatorProjection.longitudeToTileX(maxLon / 1e6, BASE_ZOOM);
        int top = MercatorProjection.latitudeToTileY(maxLat / 1e6, BASE_ZOOM);
        int bottom = MercatorProjection.latitudeToTileY(minLat / 1e6, BASE_ZOOM);
        int tiles = (right - left + 1) * (bottom - top + 1);
        ByteArrayOutputStream index = new ByteArrayOutputStream(), blocks = new ByteArrayOutputStream();
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                long offset = tiles * 5L + blocks.size();
                for (int b = 4; b >= 0; b--) {
                    index.write((int) (offset >>> (8 * b)));
                }
                writeTile(blocks, x, y, pois, ways);
            }
        }

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(3); // file version
        h.writeLong(0); // file size, set below
        h.writeLong(System.currentTimeMillis());
        h.writeInt(minLat);
        h.writeInt(minLon);
        h.writeInt(maxLat);
        h.writeInt(maxLon);
        h.writeShort(256); // tile size
        string(h, "Mercator");
        // No optional header fields are ever written here, unlike mapsforge-map-writer, which can
        // add a start position, a start zoom, a preferred language and a comment.
        h.writeByte(0); // flags: no debug data, no optional fields
        tagTable(h, poiTags);
        tagTable(h, wayTags);
        h.writeByte(1); // zoom intervals
        h.writeByte(BASE_ZOOM);
        h.writeByte(MIN_ZOOM);
        h.writeByte(MAX_ZOOM);
        long start = 24 + header.size() + 16;
        long size = index.size() + blocks.size();
        h.writeLong(start);
        h.writeLong(size);

        try (RandomAccessFile out = new RandomAccessFile(map, "rw")) {
            out.setLength(0);
            out.write("mapsforge binary OSM".getBytes(StandardCharsets.US_ASCII));
            out.writeInt(header.size());
            byte[] bytes = header.toByteArray();
            out.write(bytes, 0, 4);
            out.writeLong(start + size);
            out.write(bytes, 12, bytes.length - 12);
            out.write(index.toByteArray());
            out.write(blocks.toByteArray());
        }
    }

    private static void writeTile(ByteArrayOutputStream out, int x, int y, List<Item> pois, List<Item> ways)
            throws IOException {
        int north = micro(MercatorProjection.tileYToLatitude(y, BASE_ZOOM));
        int south = micro(MercatorProjection.tileYToLatitude(y + 1, BASE_ZOOM));
        int west = micro(MercatorProjection.tileXToLongitude(x, BASE_ZOOM));
        int east = micro(MercatorProjection.tileXToLongitude(x + 1, BASE_ZOOM));
        ByteArrayOutputStream poiData = new ByteArrayOutputStream(), wayData = new ByteArrayOutputStream();
        int poiCount = 0, wayCount = 0;
        for (Item poi : pois) {
            if (poi.intersects(north, south, west, east)) {
                poiCount++;
                signed(poiData, poi.lats[0] - north);
                signed(poiData, poi.lons[0] - west);
                properties(poiData, poi);
            }
        }
        for (Item way : ways) {
            if (way.intersects(north, south, west, east)) {
                wayCount++;
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                // The sub-tile bitmap is always fully set here, unlike mapsforge-map-writer, which
                // marks only the sub-tiles the way actually covers.
                data.write(0xff); // all 16 sub-tiles
                data.write(0xff);
                properties(data, way);
                unsigned(data, 1); // one coordinate block, no inner rings
                unsigned(data, way.lats.length);
                for (int i = 0; i < way.lats.length; i++) {
                    signed(data, way.lats[i] - (i == 0 ? north : way.lats[i - 1]));
                    signed(data, way.lons[i] - (i == 0 ? west : way.lons[i - 1]));
                }
                unsigned(wayData, data.size());
                data.writeTo(wayData);
            }
        }
        if (poiCount + wayCount == 0) {
            return; // an empty tile has no bytes
        }
        // Zoom table: every element shows from the lowest zoom level of the interval on.
        for (int zoom = MIN_ZOOM; zoom <= MAX_ZOOM; zoom++) {
            // Every element counts at zoom 0 here, unlike mapsforge-map-writer, which places
            // elements by the zoom levels configured for their tags.
            unsigned(out, zoom == MIN_ZOOM ? poiCount : 0);
            unsigned(out, zoom == MIN_ZOOM ? wayCount : 0);
        }
        unsigned(out, poiData.size()); // offset of the first way
        poiData.writeTo(out);
        wayData.writeTo(out);
    }

    /** Layer 0 and tag ids, then the name if there is one. */
    private static void properties(ByteArrayOutputStream out, Item e) throws IOException {
        // The layer is fixed at 0, stored as 5. mapsforge-map-writer instead reads each element's
        // layer tag.
        out.write((5 << 4) | e.tagIds.size());
        for (int id : e.tagIds) {
            unsigned(out, id);
        }
        out.write(e.name != null ? 0x80 : 0);
        if (e.name != null) {
            byte[] bytes = e.name.getBytes(StandardCharsets.UTF_8);
            unsigned(out, bytes.length);
            out.write(bytes);
        }
    }

    private static Item tags(Element xml, Item e, Map<String, Integer> table) {
        NodeList tags = xml.getElementsByTagName("tag");
        for (int i = 0; i < tags.getLength(); i++) {
            Element tag = (Element) tags.item(i);
            if (tag.getAttribute("k").equals("name")) {
                e.name = tag.getAttribute("v");
                continue;
            }
            String text = tag.getAttribute("k") + "=" + tag.getAttribute("v");
            if (!table.containsKey(text)) {
                table.put(text, table.size());
            }
            e.tagIds.add(table.get(text));
        }
        return e;
    }

    private static void tagTable(DataOutputStream out, Map<String, Integer> table) throws IOException {
        out.writeShort(table.size());
        for (String tag : table.keySet()) {
            string(out, tag);
        }
    }

    private static void string(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream length = new ByteArrayOutputStream();
        unsigned(length, bytes.length);
        length.writeTo(out);
        out.write(bytes);
    }

    /** Variable byte encoding, unsigned: seven bits a byte, lowest first, the high bit continues. */
    private static void unsigned(ByteArrayOutputStream out, int value) {
        while (value > 0x7f) {
            out.write((value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    /** Variable byte encoding, signed: as unsigned, but the last byte keeps 0x40 for the sign. */
    private static void signed(ByteArrayOutputStream out, int value) {
        int rest = Math.abs(value);
        while (rest > 0x3f) {
            out.write((rest & 0x7f) | 0x80);
            rest >>>= 7;
        }
        out.write(rest | (value < 0 ? 0x40 : 0));
    }

    private static int micro(String degrees) {
        return micro(Double.parseDouble(degrees));
    }

    private static int micro(double degrees) {
        return (int) Math.round(degrees * 1e6);
    }
}
