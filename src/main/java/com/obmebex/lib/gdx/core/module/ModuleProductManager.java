package com.obmebex.lib.gdx.core.module;

import com.obmebex.lib.gdx.core.product.ProductManager;

/**
 * The product manager of a module, handed to the payment plugin at set-up.
 */
public abstract class ModuleProductManager extends ProductManager {
}
