/*
 * Models a geographic area as a list of simple polygons and tests whether a longitude/latitude
 * point lies in any of them. Geography.contains delegates to each GeoPolygon.contains, which
 * applies an even-odd ray-casting test over the polygon's vertex list.
 */
package se.bratato.api.models.response;

import java.util.List;

import se.bratato.api.models.Coordinates;

public class Geography {

    private List<GeoPolygon> simplePolygons;

    public List<GeoPolygon> getSimplePolygons() {
        return simplePolygons;
    }

    /**
     * The method returns true at the first polygon that contains the point and false for an empty
     * list. A null list throws a NullPointerException.
     */
    public boolean contains(float longitude, float latitude) {
        for (GeoPolygon polygon : simplePolygons) {
            if (polygon.contains(longitude, latitude)) return true;
        }
        return false;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Geography)) {
            return false;
        }

        Geography geometry = (Geography) other;

        return simplePolygons != null ? simplePolygons.equals(geometry.simplePolygons) : geometry.simplePolygons == null;
    }

    @Override public int hashCode() {
        return simplePolygons != null ? simplePolygons.hashCode() : 0;
    }

    public static class GeoPolygon {

        private List<Coordinates> coordinates;

        public List<Coordinates> getCoordinates() {
            return coordinates;
        }

        /**
         * This setter is package-private, so only code in this package can replace the vertex
         * list.
         */
        void setCoordinates(List<Coordinates> coordinates) {
            this.coordinates = coordinates;
        }

        public boolean contains(float longitude, float latitude) {
            // Ray casting: count edge crossings of a ray from the point
            if (coordinates.size() < 3) {
                // A list with fewer than three vertices throws an unchecked exception rather than
                // returning false, and so does any polygon reached through Geography.contains.
                throw new RuntimeException("Polygon must have at least 3 coordinates");
            }

            boolean oddNodes = false;
            // Starting j at the last vertex makes the first edge the closing one, from the last
            // vertex back to vertex 0, so the ring needs no repeated end point.
            int j = coordinates.size() - 1;
            for (int i = 0 ; i < coordinates.size(); i++) {

                Coordinates vertexI = coordinates.get(i);
                Coordinates vertexJ = coordinates.get(j);

                // An edge counts when its endpoints lie on opposite sides of the point's latitude
                // and the edge crosses that latitude east of the point. The strict > puts a vertex
                // lying exactly on that latitude on one side only, so it is not counted twice. The
                // straddle check also guarantees the divisor is non-zero. For the square
                // (0,0),(10,0),(10,10),(0,10) and the point (5,5), the closing edge crosses at
                // longitude 0, which does not count. The edge from (10,0) to (10,10) crosses at
                // 10, and 5 < 10 toggles the flag once, so the result is true.
                if (((vertexI.getLatitude() > latitude) != (vertexJ.getLatitude() > latitude)) &&
                        (longitude < (vertexJ.getLongitude() - vertexI.getLongitude()) *
                        (latitude - vertexI.getLatitude()) /
                        (vertexJ.getLatitude() - vertexI.getLatitude()) + vertexI.getLongitude())) {
                    // This is a negating assignment (oddNodes = !oddNodes). An odd number of
                    // crossings means the point is inside.
                    oddNodes =! oddNodes;
                }
                // j trails i by one, so each pass examines the edge from vertex j to vertex i.
                j = i;
            }

            return oddNodes;
        }

        @Override public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof GeoPolygon)) {
                return false;
            }

            GeoPolygon polygon = (GeoPolygon) other;

            return coordinates != null ? coordinates.equals(polygon.coordinates) : polygon.coordinates == null;
        }

        @Override public int hashCode() {
            return coordinates != null ? coordinates.hashCode() : 0;
        }
    }

}
