/*
 * Builds the payment dialog. init picks module-specific frame and cancel images and then calls
 * showProducts, which checks that the store has product info for the first one or two ids. If any
 * info is missing, the scene is hidden and loadProducts waits on a store login observer. That
 * observer either re-enters showProducts through postRunnable or offers a retry dialog. Once the
 * info is ready, each product slot gets an image, a buy button, a price and an optional
 * struck-through original price. A banner, stamp and ribbon are added when a product has a
 * promotion id. playShowAnimation then slides the content group in and pops in the rest.
 */
package com.obmebex.lib.gdx.core.ui.dialog.payment;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.obmebex.gdx.animation.SpineAnimationEntity;
import com.obmebex.gdx.config.BuildConfig;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntitySet;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.i18n.Locales;
import com.obmebex.gdx.net.NetSprite;
import com.obmebex.gdx.net.cache.ItemInfo;
import com.obmebex.gdx.net.offline.OfflineStorage;
import com.obmebex.gdx.plugin.PaymentPlugin;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.service.StatsPlugin;
import com.obmebex.gdx.plugin.StorageInfo;
import com.obmebex.gdx.plugin.payment.LoginObserver;
import com.obmebex.gdx.plugin.payment.ProductInfo;
import com.obmebex.gdx.shape.LineEntity;
import com.obmebex.gdx.text2.FontCache;
import com.obmebex.gdx.text2.TextEntity;
import com.obmebex.gdx.touch.listener.ClickListener;
import com.obmebex.gdx.tween.accessor.EntityAccessor;
import com.obmebex.gdx.tween.animation.EntityAnimation;
import com.obmebex.gdx.tween.animation.SlideAnimation;
import com.obmebex.gdx.widget.ButtonEntity;
import com.obmebex.lib.gdx.core.PurchaseStrings;
import com.obmebex.lib.gdx.core.ServerConfig;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogWorld;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UiDialogPaymentWorld extends DialogWorld {

	public static final String TAG = "UiDialogPaymentWorld";

	public static final int LAYER_BACKGROUND = 0;
	public static final int LAYER_FRAME = 1;
	public static final int LAYER_BUTTON_BASE = 2;
	public static final int LAYER_BUTTON = LAYER_BUTTON_BASE;
	public static final int LAYER_PRICE_IMAGE = 3;
	public static final int LAYER_PRICE_TEXT = 4;
	public static final int LAYER_LINE = 5;
	public static final int LAYER_TOP = 0;
	public static final int LAYER_PROMOTION_STAMP = 10;
	public static final int LAYER_PROMOTION_RIBBON = 11;

	public static final float FADE_FROM = 0.8f;
	public static final float FADE_TO = 1f;

	public static final int CHINESE_PRICE_TEXT_SIZE = 24;
	public static final int PRICE_TEXT_SIZE = 22;

	public static final String PROMOTION_URL = ServerConfig.ossBaseUrl + "/academy/v1.0/promotion";

	public SpriteEntity promotionBanner;
	public SpriteEntity promotionStamp;
	public SpineAnimationEntity promotionRibbon;

	public String productMode;

	public FontCache font;

	private String moduleId;

	/**
	 * Entities that start at scale 0 and are tweened to FADE_TO once the content slide finishes:
	 * the cancel button, buy buttons and price images.
	 */
	private List<Entity> scaleInEntities = new ArrayList<Entity>();
	/**
	 * Price texts, created hidden and revealed after the slide together with any strike-through
	 * line attached to them.
	 */
	private List<TextEntity> textEntities = new ArrayList<TextEntity>();

	/**
	 * The group moved as one by playShowAnimation: the frame, the cancel button, and each slot's
	 * product image, label, buy button, price image and price text.
	 */
	private EntitySet contentSet;

	private SpriteEntity frame;

	public UiDialogPaymentWorld(DialogAsset asset) {
		super(asset, BuildConfig.DESIGN_WIDTH, BuildConfig.DESIGN_HEIGHT);
	}

	@Override
	public void init() {
		super.init();

		if (ServiceLocator.get(StatsPlugin.class) != null) {
			ServiceLocator.get(StatsPlugin.class).log(TAG);
		}

		// The first game argument selects the layout. Any value other than MODE_ONE uses the
		// two-product frame below.
		productMode = game.getArgs()[0];
		moduleId = UiDialogPaymentGame.getInstance().getModuleId();

		preloadSound("click_1");

		font = asset.loadFont("shared/font/source_sans_pro_regular.ttf");

		String frameName = productMode.equals(UiDialogPaymentGame.MODE_ONE) ?
				"frame_one" : "frame_two";

		// A module specific frame takes precedence over the default one
		String moduleFrame = asset.getAssetPath() + "/" + moduleId + "_" + frameName + ".png";
		String defaultFrame = asset.getAssetPath() + "/" + frameName + ".png";

		TextureRegion frameTexture = null;

		// For module "math" in mode two, the lookup tries <assets>/math_frame_two.png and then
		// <assets>/frame_two.png.
		if (asset.fileExists(moduleFrame)) {
			frameTexture = asset.loadTextureRegion(moduleFrame);
		} else if (asset.fileExists(defaultFrame)) {
			frameTexture = asset.loadTextureRegion(defaultFrame);
		}

		if (frameTexture != null) {
			frame = new SpriteEntity(frameTexture);
		}

		// Centered at design point 600, 438.5, shifted by the world's offsets.
		frame.centerAt(getOffsetX() + 600, getOffsetY() + 438.5f);
		frame.setZOrder(LAYER_BACKGROUND);
		addEntity(frame);

		SpriteEntity btnCancel = (SpriteEntity) findEntity("cancel");
		btnCancel.setZOrder(LAYER_BUTTON_BASE);
		// Starts at scale 0. Everything in scaleInEntities is tweened to 1 once the slide-in finishes.
		btnCancel.setScale(0f);

		// A module-specific cancel image, <assets>/<moduleId>_cancel.png, replaces the layout's
		// texture when that file exists.
		String cancelFile = asset.getAssetPath() + "/" + moduleId + "_cancel.png";
		if (asset.fileExists(cancelFile)) {
			btnCancel.setTextureRegion(asset.loadTextureRegion(cancelFile));
		}

		btnCancel.addTouchListener(new ClickListener() {
			@Override
			public void onClick(Entity entity) {
				playSound("click_1");
				getDialogGame().dismiss();
			}
		});
		scaleInEntities.add(btnCancel);

		// contentSet must exist before showProducts runs, because setupProductSlot adds each
		// slot's entities to it.
		contentSet = new EntitySet(frame, btnCancel);

		showProducts(UiDialogPaymentGame.getInstance().getProducts());
	}

	private void showProducts(String[] products) {
		// A product counts as ready only when the store returns info for it under this module.
		// Only the first two ids are checked.
		if (ServiceLocator.getStore().getProductInfo(moduleId, products[0]) != null) {
			// 如果有第二个item，检查第二个item
			if (products.length > 1 && ServiceLocator.getStore().getProductInfo(moduleId, products[1]) == null) {
				// second product is not available yet: hide everything and load the products
				for (Entity e : getEntities().values()) {
					e.setVisibility(1);
				}
				loadProducts(products);
				return;
			}
			// Both ids are ready, so every entity is made visible again. This also undoes the
			// hiding when this method re-runs after loading.
			for (Entity e : getEntities().values()) {
				e.setVisibility(0);
			}
		} else {
			// first product is not available yet: hide everything and load the products
			for (Entity e : getEntities().values()) {
				e.setVisibility(1);
			}
			loadProducts(products);
			return;
		}

		ProductInfo[] infos;

		// Exactly two ids give two infos. Any other count uses only the first.
		if (products.length == 2) {
			infos = new ProductInfo[]{ServiceLocator.getStore().getProductInfo(moduleId, products[0]), ServiceLocator.getStore().getProductInfo(moduleId, products[1])};
		} else {
			infos = new ProductInfo[]{ServiceLocator.getStore().getProductInfo(moduleId, products[0])};
		}

		// A missing info shows the cannot-retrieve message and returns before any slot is set up
		// or any animation starts.
		for (int i = 0; i < infos.length; i++) {
			if (infos[i] == null) {
				ServiceLocator.getUi().showMessage(PurchaseStrings.cannotRetrieveMessage);
				return;
			}
		}

		// A mode matching neither constant sets up no slot, but the promotion and show animation
		// still run.
		if (productMode.equals(UiDialogPaymentGame.MODE_ONE)) {
			showSingleProduct(infos[0]);
		} else if (productMode.equals(UiDialogPaymentGame.MODE_TWO)) {
			showTwoProducts(infos[0], infos[1]);
		}

		String promotionId = null;

		// The first non-empty promotion id wins, checking the first product before the second.
		if (infos.length > 0 && infos[0] != null && infos[0].getPromotionId() != null && !infos[0].getPromotionId().equals("")) {
			promotionId = infos[0].getPromotionId();
		} else if (infos.length > 1 && infos[1] != null && infos[1].getPromotionId() != null && !infos[1].getPromotionId().equals("")) {
			promotionId = infos[1].getPromotionId();
		}

		if (promotionId != null) {
			// Offline Storage Access
			OfflineStorage offlineStorage = GameLauncher.getInstance().getOfflineStorage();

			// Promotion Banner
			Vector2 bannerSize = findEntity("promotion_banner_size").getPosition();
			Vector2 bannerPosition = findEntity("promotion_banner").getPosition();
			// The NetSprite is built from a black placeholder of that size and the offline storage
			// item for <PROMOTION_URL>/<promotionId>_banner.png.
			Sprite bannerPlaceholder = new Sprite(asset.getBlackTexture(), (int) bannerSize.x, (int) bannerSize.y);

			String bannerUrl = PROMOTION_URL + "/" + promotionId + "_banner.png";

			ItemInfo bannerItem;

			// An existing storage entry for the URL is reused, otherwise one is created. The stamp
			// does the same in a single line.
			if (offlineStorage.contains(bannerUrl)) {
				bannerItem = offlineStorage.get(bannerUrl);
			} else {
				bannerItem = offlineStorage.create(bannerUrl);
			}

			NetSprite bannerSprite = new NetSprite(bannerPlaceholder, asset, bannerItem);

			promotionBanner = new SpriteEntity(bannerSprite);
			promotionBanner.setZOrder(LAYER_TOP);
			// The banner starts centered at minus its own height in y and is tweened to the
			// marker's y after the slide.
			promotionBanner.centerAt(bannerPosition.x, -1 * promotionBanner.getHeight());
			addEntity(promotionBanner);

			// Promotion Stamp
			Vector2 stampSize = findEntity("promotion_stamp_size").getPosition();
			Vector2 stampPosition = findEntity("promotion_stamp").getPosition();
			Sprite stampPlaceholder = new Sprite(asset.getBlackTexture(), (int) stampSize.x, (int) stampSize.y);

			String stampUrl = PROMOTION_URL + "/" + promotionId + "_stamp.png";
			ItemInfo stampItem = offlineStorage.contains(stampUrl) ? offlineStorage.get(stampUrl) : offlineStorage.create(stampUrl);
			NetSprite stampSprite = new NetSprite(stampPlaceholder, asset, stampItem);

			promotionStamp = new SpriteEntity(stampSprite);
			promotionStamp.setZOrder(LAYER_PROMOTION_STAMP);
			promotionStamp.setCenterPosition(stampPosition);
			// The stamp starts at scale 0 and is scaled in after the slide.
			promotionStamp.setScale(0f);

			addEntity(promotionStamp);

			// Promotion Ribbon
			promotionRibbon = new SpineAnimationEntity(asset.loadSkeletonAnimation(asset.getAssetPath() + "/promotion_ribbon"));
			promotionRibbon.setZOrder(LAYER_PROMOTION_RIBBON);
			promotionRibbon.setPosition(findEntity("promotion_ribbon").getPosition());
			addEntity(promotionRibbon);
		}
		// Reached on every path that shows products. A null id skips the promotion parts of the
		// animation.
		playShowAnimation(promotionId);
	}

	public void showSingleProduct(ProductInfo info) {
		setupProductSlot(info, "product", "buy", "price");
	}

	public void showTwoProducts(ProductInfo infoLeft, ProductInfo infoRight) {
		setupProductSlot(infoLeft, "product_left", "buy_left", "price_left");
		setupProductSlot(infoRight, "product_right", "buy_right", "price_right");
	}

	/**
	 * For module "math" and product id "p1", the image is <assets>/math_product_p1.png, falling
	 * back to <assets>/math_product_default.png. If neither file exists, the slot has no product
	 * image.
	 */
	private void setupProductSlot(final ProductInfo productInfo, String productTag, String buyTag, String priceTag) {
		// Product
		String moduleProduct = asset.getAssetPath() + "/" + moduleId + "_product_" + productInfo.getId() + ".png";
		String defaultProduct = asset.getAssetPath() + "/" + moduleId + "_product_default.png";

		TextureRegion textureRegion = null;

		if (asset.fileExists(moduleProduct)) {
			textureRegion = asset.loadTextureRegion(moduleProduct);
		} else if (asset.fileExists(defaultProduct)) {
			textureRegion = asset.loadTextureRegion(defaultProduct);
		}

		if (textureRegion != null) {
			SpriteEntity product = new SpriteEntity(textureRegion);
			product.setZOrder(LAYER_FRAME);
			product.setCenterPosition(findEntity(productTag).getPosition());

			// These four named modules get the product image enlarged to 1.2 in single-product
			// mode.
			if ((moduleId.equals("english") || moduleId.equals("assessment") || moduleId.equals("zhzombie") || moduleId.equals("zhcourse")) && productMode.equals("one")) {
				product.setScale(1.2f);
			}

			addEntity(product);
			contentSet.add(product);
		}

		// Product label
		String photoLabel = asset.getAssetPath() + "/" + moduleId + "_label_" + productInfo.getId() + ".png";
		if (asset.fileExists(photoLabel)) {
			SpriteEntity product = new SpriteEntity(asset.loadTextureRegion(photoLabel));
			product.setZOrder(LAYER_FRAME + 1);
			product.centerAt(339 + getOffsetX(), 360 + getOffsetY());
			addEntity(product);
			contentSet.add(product);
		}

		// Buy
		ButtonEntity buyButton = (ButtonEntity) findEntity(buyTag);
		buyButton.setZOrder(LAYER_BUTTON_BASE);
		buyButton.setScale(0f);
		buyButton.addTouchListener(new ClickListener() {
			@Override
			public void onClick(Entity entity) {
				playSound("click_1");
				// Purchase starts through PaymentPlugin with this module and product id, and the
				// dialog closes right away without waiting for the result.
				ServiceLocator.get(PaymentPlugin.class).purchase(moduleId, productInfo.getId());
				getDialogGame().dismiss();
			}
		});
		scaleInEntities.add(buyButton);
		contentSet.add(buyButton);

		// Price
		SpriteEntity pricePhoto = (SpriteEntity) findEntity(priceTag);
		pricePhoto.setZOrder(LAYER_PRICE_IMAGE);
		pricePhoto.setScale(0f);
		scaleInEntities.add(pricePhoto);
		contentSet.add(pricePhoto);

		// The price text is created hidden, and playShowAnimation reveals it. For example, "$4.00"
		// trims to "$4", which has 2 characters. Outside the Chinese locale that centers it 1 unit
		// right of the price image centre and -2 in y.
		TextEntity priceText = new TextEntity(trimPrice(productInfo.getPrice()), getPriceTextSize(), Color.WHITE, font);
		priceText.setZOrder(LAYER_PRICE_TEXT);
		priceText.centerAt(pricePhoto.getCenterX() + getPriceOffsetX(priceText.getText()),
				pricePhoto.getCenterY() + getPriceOffsetY(priceText.getText()));
		priceText.setVisibility(1);

		addEntity(priceText);
		textEntities.add(priceText);
		contentSet.add(priceText);

		// The original price is drawn 4 sizes smaller and 20 higher in y than the current price. A
		// line through its vertical middle is attached to it so the animation can reveal both.
		if (productInfo.hasOriginalPrice()) {
			TextEntity originalPriceText = new TextEntity(trimPrice(productInfo.getOriginalPrice()), getOriginalPriceTextSize(), Color.BLACK, font);
			originalPriceText.setZOrder(LAYER_PRICE_TEXT);
			originalPriceText.setCenterPosition(getOriginalPricePosition(pricePhoto, originalPriceText.getText()));
			originalPriceText.setVisibility(1);
			addEntity(originalPriceText);
			textEntities.add(originalPriceText);

			// Strike-through line over the original price
			LineEntity textLine = new LineEntity(
					originalPriceText.getX(),
					originalPriceText.getY() + originalPriceText.getHeight() / 2f,
					originalPriceText.getX() + originalPriceText.getWidth(),
					originalPriceText.getY() + originalPriceText.getHeight() / 2f, 2f);

			textLine.setZOrder(LAYER_LINE);
			textLine.setVisibility(1);
			addEntity(textLine);
			originalPriceText.setAttachment(textLine);
		}
	}

	@Override
	public void onAnimateShow() {
		// Only prepares the dialog. The show animation starts from showProducts once product info
		// is available, so while the dialog waits on the store nothing slides in.
		prepareShow();
	}

	// Slides the content in from above, then pops in the buttons, prices and promotion
	public void playShowAnimation(final String promotionId) {
		setDimValue(0f);
		// The content starts one group height below zero in y and slides by yTo - yFrom back to
		// its layout y. For example, height 600 at y 100 gives a slide of 700 over 0.75 seconds.
		float yFrom = contentSet.getHeight() * -1f;
		float yTo = contentSet.getY();

		contentSet.setY(yFrom);

		EntityAnimation enterAnimation = new SlideAnimation(yTo - yFrom, 30, 0.15f).setDuration(0.75f);
		BaseTween<?> tween = contentSet.play(enterAnimation);

		// Fires when the slide completes, which is the tween engine's default callback trigger.
		tween.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				tweenDimValue(FADE_FROM, FADE_TO);

				Timeline tween = Timeline.createParallel();

				for (Entity entity : scaleInEntities) {
					tween.push(Tween.to(entity, EntityAccessor.SCALE, 0.2f).target(FADE_TO));
				}

				for (TextEntity textEntity : textEntities) {
					if (textEntity != null) {
						textEntity.setVisibility(0);
						// Each text becomes visible at scale 0.01 and grows to FADE_TO in the same
						// 0.2 seconds as the buttons. Its strike-through line is shown at once, at
						// full size.
						textEntity.setScale(0.01f);
						tween.push(Tween.to(textEntity, EntityAccessor.SCALE, 0.2f).target(FADE_TO));

						if (textEntity.getAttachment() instanceof LineEntity) {
							((LineEntity) textEntity.getAttachment()).setVisibility(0);
						}
					}
				}

				// A non-null id means showProducts created the banner, stamp and ribbon, which the
				// steps below use.
				if (promotionId != null) {
					promotionRibbon.setSpeed(0.75f);
					promotionRibbon.setDelay(0.5f);
					promotionRibbon.setAnimation("effect");
					promotionRibbon.play();

					// The banner moves from its start below zero to the promotion_banner marker's
					// y over 0.75 seconds.
					tween.push(Tween.to(promotionBanner, EntityAccessor.Y, 0.75f).target(findEntity("promotion_banner").getY()));
					tween.push(Tween.to(promotionStamp, EntityAccessor.SCALE, 0.25f).target(FADE_TO));
				}

				tween.start(getTweenManager());
			}
		});
	}

	/**
	 * Drops a trailing ".00" or ",00": "$4.00" becomes "$4" and "9,00" becomes "9", while "$4.99"
	 * stays as it is.
	 */
	private String trimPrice(String price) {
		if (price.endsWith(".00")) {
			price = price.substring(0, price.length() - ".00".length());
		} else if (price.endsWith(",00")) {
			price = price.substring(0, price.length() - ",00".length());
		}
		return price;
	}

	private int getPriceTextSize() {
		// Compared by identity, so 24 is returned only when Locales hands back the
		// Locale.CHINESE instance. Any other locale gets 22.
		if (Locales.getUiLocale() == Locale.CHINESE) {
			return CHINESE_PRICE_TEXT_SIZE;
		} else {
			return PRICE_TEXT_SIZE;
		}
	}

	private Vector2 getPricePosition(Entity entity, String text) {
		float x = entity.getCenterX() + getPriceOffsetX(text);
		float y = entity.getCenterY() + getPriceOffsetY(text);
		return new Vector2(x, y);
	}

	private int getOriginalPriceTextSize() {
		// 22 - 4 = 18 for most locales, and 20 when the Chinese size applies.
		return getPriceTextSize() - 4;
	}

	private Vector2 getOriginalPricePosition(Entity entity, String text) {
		float x = entity.getCenterX() + getPriceOffsetX(text);
		float y = entity.getCenterY() + getPriceOffsetY(text) + 20;
		return new Vector2(x, y);
	}

	/**
	 * The Chinese UI gets no x shift. Otherwise text of up to 4 characters shifts 1 and longer
	 * text shifts 2; for example "$4.99", with 5 characters, gives 2.
	 */
	private int getPriceOffsetX(String text) {
		return Locales.getUiLocale() == Locale.CHINESE ? 0 : text.length() <= 4 ? 1 : 2;
	}

	private int getPriceOffsetY(String text) {
		return -2;
	}

	/**
	 * Shows a loading message and registers a login observer for this module. On success,
	 * showProducts re-runs through postRunnable, so scene changes happen on the libGDX render
	 * thread.
	 */
	private void loadProducts(final String[] products) {
		ServiceLocator.getUi().showLoading(PurchaseStrings.fetchingMessage);
		ServiceLocator.getStore().addLoginObserver(new LoginObserver() {
			@Override
			public void onSuccess() {
				ServiceLocator.getUi().hideLoading();
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						showProducts(products);
					}
				});
			}

			@Override
			public void onFailure() {
				ServiceLocator.getUi().hideLoading();
				showRetryDialog(products);
			}
		}, moduleId);
	}

	/**
	 * Retry goes back into loadProducts and registers another login observer. Cancel dismisses the
	 * dialog on the render thread.
	 */
	private void showRetryDialog(final String[] products) {
		ServiceLocator.getUi().showConfirm(PurchaseStrings.cannotRetrieveMessage, "", PurchaseStrings.retryLabel, PurchaseStrings.cancelLabel, new StorageInfo.Callback() {
			@Override
			public void onSuccess() {
				loadProducts(products);
			}

			@Override
			public void onFailure() {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						getDialogGame().dismiss();
					}
				});
			}
		});
	}

}
