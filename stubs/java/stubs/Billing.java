package stubs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the billing service. It answers unpaid: every purchase is refused and nothing is
 * owned. It records the products whose purchase was asked for.
 */
public class Billing {

	public final Set<String> owned = new HashSet<String>();
	public final List<String> requested = new ArrayList<String>();

	/** Starts the purchase flow for a product; returns whether it was bought. */
	public boolean purchase(String productId) {
		requested.add(productId);
		return false;
	}

	public boolean isOwned(String productId) {
		return owned.contains(productId);
	}
}
