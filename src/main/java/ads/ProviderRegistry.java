/*
 * Loads each named ad network class by reflection, initializes it with the context and keeps it.
 * findProvider then picks one by its one-character key.
 */
package ads;

import android.content.Context;

import java.util.ArrayList;

import app.util.AppUtils;

/**
 * The ad networks in the build, each created by name and initialized once.
 */
public final class ProviderRegistry {

	private static final String[] NAMES = {"lanroro.admob.Admob", "lanroro.applovin.Applovin",
			"lanroro.topon.Topon"};

	public final ArrayList<AdProvider> providers = new ArrayList<>();

	public ProviderRegistry(Context context) {
		for (String name : NAMES) {
			AdProvider provider;
			try {
				provider = (AdProvider) AppUtils.newInstance(Class.forName(name), new Object[0]);
			} catch (ReflectiveOperationException e) {
				// A class not in the build is skipped, so providers holds only the networks
				// present.
				continue;
			}
			provider.initialize(context);
			providers.add(provider);
		}
	}

	/** The provider whose key is the first letter of a placement tag, or null. */
	public AdProvider findProvider(char key) {
		// The first match wins; null comes back when no key matches.
		for (AdProvider provider : providers)
			if (provider.getKey() == key)
				return provider;
		return null;
	}
}
