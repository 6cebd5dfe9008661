package be.syderel.roularta.sport.fr;

public final class Manifest {
    @SuppressWarnings("unused")
	public static final class permission {
        /**
         * Name of the permission that limits GCM messages to this package.
         */
        public static final String C2D_MESSAGE="be.syderel.roularta.sport.fr.permission.C2D_MESSAGE";
    }
}
