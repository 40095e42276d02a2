-- Sample data directory database (papeleta.sqlite): every table the models and DBUtils use, and a
-- small data set whose dates count from the day the file is loaded. Statements end at line ends.
PRAGMA user_version = 1;

CREATE TABLE `lugar_provincia` (`idprovincia` INTEGER PRIMARY KEY AUTOINCREMENT , `provincia` VARCHAR NOT NULL );
CREATE TABLE `lugar_municipio` (`idmunicipio` INTEGER PRIMARY KEY AUTOINCREMENT , `alias` VARCHAR NOT NULL , `municipio` VARCHAR NOT NULL , `descripcion` VARCHAR , `sitioweb` VARCHAR , `idprovincia_id` INTEGER NOT NULL );
CREATE TABLE `lugar_tipo` (`idlugartipo` INTEGER PRIMARY KEY AUTOINCREMENT , `tipo` VARCHAR NOT NULL , `autopublicar` INTEGER NOT NULL , `crearactividades` INTEGER NOT NULL );
CREATE TABLE `lugar` (`IdLugar` INTEGER PRIMARY KEY AUTOINCREMENT , `Alias` VARCHAR NOT NULL , `Nombre` VARCHAR NOT NULL , `NombreAlternativo` VARCHAR , `Direccion` VARCHAR , `Telefono` VARCHAR , `Correo` VARCHAR , `IdProvincia` INTEGER , `IdMunicipio` INTEGER , `Descripcion` VARCHAR , `Tipo` INTEGER , `SitioWeb` VARCHAR , `Destacado` INTEGER DEFAULT 0 NOT NULL , `InstitucionEstatal` INTEGER DEFAULT 0 NOT NULL , `MultiRepresentacion` INTEGER DEFAULT 0 NOT NULL , `imagen` VARCHAR , `Latitud` DOUBLE PRECISION , `Longitud` DOUBLE PRECISION , `ServicioCarteleraSMS` INTEGER DEFAULT 1 NOT NULL , UNIQUE (`Alias`) );
CREATE TABLE `tematica` (`idtematica` INTEGER PRIMARY KEY AUTOINCREMENT , `tematica` VARCHAR NOT NULL , `alias` VARCHAR NOT NULL , `level` INTEGER NOT NULL , `lft` INTEGER NOT NULL , `rght` INTEGER NOT NULL , `tree_id` INTEGER NOT NULL , `idpadre` INTEGER );
CREATE TABLE `hecho_tipo` (`idhechotipo` INTEGER PRIMARY KEY AUTOINCREMENT , `tipo` VARCHAR NOT NULL );
CREATE TABLE `hecho` (`IdHecho` INTEGER PRIMARY KEY AUTOINCREMENT , `Alias` VARCHAR NOT NULL , `Titulo` VARCHAR NOT NULL , `SinFecha` INTEGER DEFAULT 0 NOT NULL , `Descripcion` VARCHAR NOT NULL , `Imagen` VARCHAR , `SitioWeb` VARCHAR , `Programa` VARCHAR , `IdTipo` INTEGER NOT NULL , `DestacadoGeneral` INTEGER NOT NULL , `DestacadoTematico` INTEGER DEFAULT 0 NOT NULL , `Destacado` INTEGER NOT NULL , `IdPadre` INTEGER , `idInstitucion` INTEGER , `Edad` VARCHAR , `created` VARCHAR , `PalabrasClaves` VARCHAR DEFAULT '' NOT NULL , `OtrosArtistas` VARCHAR DEFAULT '' NOT NULL , `OtrosLugares` VARCHAR DEFAULT '' NOT NULL , `provincia` INTEGER , `urlMore` VARCHAR , UNIQUE (`Alias`) );
CREATE TABLE `artista` (`idartista` INTEGER PRIMARY KEY AUTOINCREMENT , `alias` VARCHAR NOT NULL , `nombre` VARCHAR NOT NULL , `descripcion` VARCHAR , `imagen` VARCHAR , `telefono` VARCHAR , `correo` VARCHAR , `sitioweb` VARCHAR );
CREATE TABLE `hecho_rango_fechas` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `hecho` INTEGER NOT NULL , `desde` VARCHAR NOT NULL , `hasta` VARCHAR NOT NULL , `hora` VARCHAR );
CREATE TABLE `hecho_artista` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `hecho_id` INTEGER , `artista_id` INTEGER );
CREATE TABLE `hecho_lugar` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `hecho_id` INTEGER , `lugar_id` INTEGER );
CREATE TABLE `hecho_provincia` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `hecho_id` INTEGER , `provincia_id` INTEGER );
CREATE TABLE `hecho_tematica` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `hecho_id` INTEGER , `tematica_id` INTEGER );
CREATE TABLE `lugar_tematica` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `lugar_id` INTEGER , `tematica_id` INTEGER );
CREATE TABLE `artista_tematica` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `artista_id` INTEGER NOT NULL , `tematica_id` INTEGER NOT NULL );
CREATE TABLE `key_value` (`key` VARCHAR , `value` VARCHAR , PRIMARY KEY (`key`) );
CREATE TABLE `Route` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `fromLat` DOUBLE PRECISION NOT NULL , `fromLon` DOUBLE PRECISION NOT NULL , `toLat` DOUBLE PRECISION NOT NULL , `routeType` VARCHAR NOT NULL , `transport` VARCHAR NOT NULL , `name` VARCHAR NOT NULL , `toLon` DOUBLE PRECISION NOT NULL );

-- provinces: IdProvincia - 1 indexes the map's start positions
INSERT INTO `lugar_provincia` VALUES (1,'La Habana'),(2,'Matanzas'),(3,'Cienfuegos'),(4,'Santiago de Cuba');
INSERT INTO `lugar_municipio` VALUES (1,'habana-vieja','La Habana Vieja',NULL,NULL,1),(2,'plaza','Plaza de la Revolución',NULL,NULL,1),(3,'matanzas','Matanzas',NULL,NULL,2);
-- place types start at 4 (marker icon = Tipo - 4)
INSERT INTO `lugar_tipo` VALUES (4,'Teatro',1,1),(5,'Sala de conciertos',1,1),(6,'Cine',1,0),(7,'Galería',0,1),(8,'Museo',0,0),(9,'Centro cultural',1,1);
INSERT INTO `hecho_tipo` VALUES (1,'Función'),(2,'Concierto'),(3,'Exposición'),(4,'Proyección');
-- top themes 2..8, 45 circo, 68 danza; children point at them through idpadre
INSERT INTO `tematica` VALUES (2,'Teatro','teatro',0,1,2,2,NULL),(3,'Música','musica',0,1,2,3,NULL),(4,'Humor','humor',0,1,2,4,NULL),(5,'Literatura','literatura',0,1,2,5,NULL),(6,'Cine','cine',0,1,2,6,NULL),(7,'Artes visuales','artes-visuales',0,1,2,7,NULL),(8,'Patrimonio','patrimonio',0,1,2,8,NULL),(20,'Teatro infantil','teatro-infantil',1,1,2,2,2),(30,'Música popular','musica-popular',1,1,2,3,3),(31,'Jazz','jazz',1,1,2,3,3),(45,'Circo','circo',0,1,2,45,NULL),(60,'Documental','documental',1,1,2,6,6),(68,'Danza','danza',0,1,2,68,NULL),(69,'Ballet','ballet',1,1,2,68,68);
-- places: all coordinates inside lat 23.120..23.150, lon -82.410..-82.370; place 6 has none
INSERT INTO `lugar` (`IdLugar`,`Alias`,`Nombre`,`NombreAlternativo`,`Direccion`,`Telefono`,`Correo`,`IdProvincia`,`IdMunicipio`,`Descripcion`,`Tipo`,`SitioWeb`,`Destacado`,`InstitucionEstatal`,`imagen`,`Latitud`,`Longitud`) VALUES
(1,'gran-teatro','Gran Teatro de La Habana','Teatro García Lorca','Paseo del Prado 458','+53 7 8613077','teatro@example.cu',1,1,'Sede del ballet y de la ópera.',4,'http://teatro.example.cu',1,1,'iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mPYYKUHRwzEcQDPYxGB8Adg2wAAAABJRU5ErkJggg==',23.138,-82.3885),
(2,'teatro-mella','Teatro Mella',NULL,'Línea 657','+53 7 8338696',NULL,1,2,'Teatro del Vedado.',4,NULL,0,1,NULL,23.129,-82.399),
(3,'casa-de-la-musica','Casa de la Música',NULL,'Calle 20 3308',NULL,NULL,1,2,'Conciertos de música popular.',5,NULL,0,0,NULL,23.135,-82.385),
(4,'cine-yara','Cine Yara',NULL,'Calle L esquina 23','+53 7 8329430',NULL,1,2,'Cine de estreno.',6,NULL,0,1,NULL,23.123,-82.392),
(5,'galeria-habana','Galería Habana',NULL,'Línea 460',NULL,'galeria@example.cu',1,2,'Artes plásticas.',7,'http://galeria.example.cu',0,1,NULL,23.141,-82.378),
(6,'museo-de-la-ciudad','Museo de la Ciudad',NULL,'Tacón 1',NULL,NULL,1,1,'Lugar sin coordenadas.',8,NULL,0,1,NULL,0,0),
(7,'teatro-sauto','Teatro Sauto',NULL,'Plaza de la Vigía','+53 45 242721',NULL,2,3,'Teatro de Matanzas.',4,NULL,1,1,NULL,23.147,-82.406),
(8,'centro-cultural','Centro Cultural El Parque',NULL,'Calle 13',NULL,NULL,1,2,'Humor, poesía y circo.',9,NULL,0,0,NULL,23.1305,-82.4045);
INSERT INTO `lugar_tematica` (`lugar_id`,`tematica_id`) VALUES (1,68),(2,2),(3,3),(4,6),(5,7),(6,8),(7,2),(8,4);
-- artists: 1 with every contact field and an image, 2 phone only, 3 none, 4 without events
INSERT INTO `artista` VALUES
(1,'acosta-danza','Compañía Acosta Danza','Compañía de danza contemporánea y ballet.','iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mM4YKkNRwzEcQDkExJB0C1MgAAAAABJRU5ErkJggg==','+53 7 8331111','danza@example.cu','http://danza.example.cu'),
(2,'los-van-van','Los Van Van','Orquesta de música popular bailable.',NULL,'+53 7 8332222',NULL,NULL),
(3,'el-publico','Teatro El Público',NULL,NULL,NULL,NULL,NULL),
(4,'trovador','Trovador sin fechas','Cantautor.',NULL,NULL,'trova@example.cu','');
INSERT INTO `artista_tematica` (`artista_id`,`tematica_id`) VALUES (1,68),(2,3),(3,2),(4,3);
-- events: 1-12 today in province 1 for everyone (paging), 13-14 today for adults, 15 tomorrow,
-- 16 next week, 17 only in the past, 18 in Matanzas, 19 without place
INSERT INTO `hecho` (`IdHecho`,`Alias`,`Titulo`,`Descripcion`,`Imagen`,`IdTipo`,`DestacadoGeneral`,`DestacadoTematico`,`Destacado`,`Edad`,`created`,`provincia`) VALUES
(1,'ballet-carmen','Ballet Carmen','<p>Ballet Carmen: descripción del evento.</p>','iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mPoc1kLRwzEcQBswhfxlCbw2wAAAABJRU5ErkJggg==',1,0,0,1,'Todas las edades',date('now','localtime','-30 day'),1),
(2,'van-van-en-concierto','Los Van Van en concierto','<p>Los Van Van en concierto: descripción del evento.</p>',NULL,2,0,0,0,'Todas las edades',date('now','localtime','-30 day'),1),
(3,'hamlet','Hamlet','<p>Hamlet: descripción del evento.</p>',NULL,1,0,0,0,'Todas las edades',date('now','localtime','-30 day'),1),
(4,'fresa-y-chocolate','Fresa y chocolate','<p>Fresa y chocolate: descripción del evento.</p>','iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mPQbNgJRwzEcQA2khYhUo6klQAAAABJRU5ErkJggg==',4,0,0,0,'Todas las edades',date('now','localtime','-30 day'),1),
(5,'documental-cubano','Documental cubano','<p>Documental cubano: descripción del evento.</p>',NULL,4,0,0,0,'Todas las edades',date('now','localtime','-30 day'),1),
(6,'grabado-cubano','Grabado cubano','<p>Grabado cubano: descripción del evento.</p>',NULL,3,1,0,0,'Todas las edades',date('now','localtime','-30 day'),1),
(7,'noche-de-humor','Noche de humor','<p>Noche de humor: descripción del evento.</p>',NULL,1,0,0,0,'Todas las edades',date('now','localtime','-30 day'),1),
(8,'lectura-de-poesia','Lectura de poesía','<p>Lectura de poesía: descripción del evento.</p>',NULL,1,0,0,0,'Todas las edades',date('now','localtime','-30 day'),1),
(9,'circo-trompoloco','Circo Trompoloco','<p>Circo Trompoloco: descripción del evento.</p>','iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEUlEQVR42mP4PEcIjhiI4wAAtAIaEe+xatMAAAAASUVORK5CYII=',1,0,0,0,'Todas las edades',date('now','localtime','-30 day'),1),
(10,'la-colmenita','La Colmenita','<p>La Colmenita: descripción del evento.</p>',NULL,1,0,1,0,'Todas las edades',date('now','localtime','-30 day'),1),
(11,'danza-contemporanea','Danza contemporánea','<p>Danza contemporánea: descripción del evento.</p>',NULL,1,0,0,0,'Todas las edades',date('now','localtime','-30 day'),1),
(12,'recorrido-museo','Recorrido por el museo','<p>Recorrido por el museo: descripción del evento.</p>',NULL,1,0,0,0,'Todas las edades',date('now','localtime','-30 day'),1),
(13,'jazz-de-medianoche','Jazz de medianoche','<p>Jazz de medianoche: descripción del evento.</p>',NULL,2,0,0,0,'Adultos',date('now','localtime','-30 day'),1),
(14,'humor-para-adultos','Humor para adultos','<p>Humor para adultos: descripción del evento.</p>',NULL,1,0,0,1,'Adultos',date('now','localtime','-30 day'),1),
(15,'concierto-de-manana','Concierto de mañana','<p>Concierto de mañana: descripción del evento.</p>',NULL,2,0,0,0,'Todas las edades',date('now','localtime','-30 day'),1),
(16,'festival-de-teatro','Festival de teatro','<p>Festival de teatro: descripción del evento.</p>',NULL,1,1,0,0,'Todas las edades',date('now','localtime','-30 day'),1),
(17,'concierto-pasado','Concierto pasado','<p>Concierto pasado: descripción del evento.</p>',NULL,2,0,0,0,'Todas las edades',date('now','localtime','-30 day'),1),
(18,'teatro-en-matanzas','Teatro en Matanzas','<p>Teatro en Matanzas: descripción del evento.</p>',NULL,1,0,0,0,'Todas las edades',date('now','localtime','-30 day'),2),
(19,'feria-del-libro','Feria del libro','<p>Feria del libro: descripción del evento.</p>',NULL,3,0,0,0,'Todas las edades',date('now','localtime','-30 day'),1);
INSERT INTO `hecho_rango_fechas` (`hecho`,`desde`,`hasta`,`hora`) VALUES
(1,date('now','localtime'),date('now','localtime','+2 day'),'20:30:00'),
(1,date('now','localtime','+7 day'),date('now','localtime','+8 day'),'20:30:00'),
(2,date('now','localtime','-2 day'),date('now','localtime','+1 day'),'22:00:00'),
(3,date('now','localtime'),date('now','localtime','+5 day'),'17:00:00'),
(4,date('now','localtime'),date('now','localtime'),'18:00:00'),
(5,date('now','localtime'),date('now','localtime','+3 day'),NULL),
(6,date('now','localtime','-10 day'),date('now','localtime','+20 day'),NULL),
(7,date('now','localtime'),date('now','localtime','+1 day'),'21:00:00'),
(8,date('now','localtime'),date('now','localtime'),'16:00:00'),
(9,date('now','localtime'),date('now','localtime','+4 day'),'15:00:00'),
(10,date('now','localtime'),date('now','localtime','+2 day'),'11:00:00'),
(11,date('now','localtime'),date('now','localtime','+1 day'),'19:00:00'),
(12,date('now','localtime'),date('now','localtime','+30 day'),'10:00:00'),
(13,date('now','localtime'),date('now','localtime'),'23:30:00'),
(14,date('now','localtime'),date('now','localtime','+2 day'),'22:00:00'),
(15,date('now','localtime','+1 day'),date('now','localtime','+1 day'),'19:00:00'),
(16,date('now','localtime','+7 day'),date('now','localtime','+9 day'),'20:00:00'),
(17,date('now','localtime','-5 day'),date('now','localtime','-3 day'),'20:00:00'),
(18,date('now','localtime'),date('now','localtime','+1 day'),'20:00:00'),
(19,date('now','localtime'),date('now','localtime','+3 day'),NULL);
INSERT INTO `hecho_lugar` (`hecho_id`,`lugar_id`) VALUES (1,1),(2,3),(3,2),(4,4),(5,4),(6,5),(7,8),(8,8),(9,8),(10,2),(11,1),(12,6),(13,3),(14,8),(15,3),(16,2),(17,3),(18,7);
INSERT INTO `hecho_artista` (`hecho_id`,`artista_id`) VALUES (1,1),(2,2),(3,3),(11,1),(13,2),(15,2),(16,3),(17,2);
INSERT INTO `hecho_tematica` (`hecho_id`,`tematica_id`) VALUES (1,69),(2,30),(3,2),(4,6),(5,60),(6,7),(7,4),(8,5),(9,45),(10,20),(11,68),(12,8),(13,31),(14,4),(15,3),(16,2),(17,3),(18,2),(19,5);
INSERT INTO `hecho_provincia` (`hecho_id`,`provincia_id`) VALUES (1,1),(2,1),(3,1),(4,1),(5,1),(6,1),(7,1),(8,1),(9,1),(10,1),(11,1),(12,1),(13,1),(14,1),(15,1),(16,1),(17,1),(18,2),(19,1);
-- settings: share texts, URL templates, empty-search texts and the theme images (Base64 PNG)
INSERT INTO `key_value` VALUES
('k_base_url','http://cartelera.example.cu'),
('k_download_page','http://cartelera.example.cu/descargas'),
('k_alias_event','%k_base_url%/evento/%alias%'),
('k_alias_place','%k_base_url%/lugar/%alias%'),
('k_alias_artist','%k_base_url%/artista/%alias%'),
('k_shared_event','No te pierdas %nombre%: %link% (guía en %k_download_page%)'),
('k_shared_place','Visita %nombre%: %link% (guía en %k_download_page%)'),
('k_shared_artist','Sigue a %nombre%: %link% (guía en %k_download_page%)'),
('key_gral_search','No hay eventos que coincidan con la búsqueda.'),
('key_place_event','Este lugar no tiene eventos próximos.'),
('key_artist_event','Este artista no tiene eventos próximos.'),
('key_favorite_empty','Aún no tienes eventos favoritos.'),
('img_generica','iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mOo7+mFIwbiOACWchmBEU8m3wAAAABJRU5ErkJggg=='),
('img_teatro','iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mM4YKkNRwzEcQDkExJB0C1MgAAAAABJRU5ErkJggg=='),
('img_musica','iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mPQbNgJRwzEcQA2khYhUo6klQAAAABJRU5ErkJggg=='),
('img_cine','iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mPQsQuAIwbiOAAsQwuhqX6gRAAAAABJRU5ErkJggg=='),
('img_circo','iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEUlEQVR42mP4PEcIjhiI4wAAtAIaEe+xatMAAAAASUVORK5CYII='),
('img_danza','iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mPoc1kLRwzEcQBswhfxlCbw2wAAAABJRU5ErkJggg=='),
('img_humor','iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEUlEQVR42mP4eIQfjhiI4wAA7PIcQbQ+6KkAAAAASUVORK5CYII='),
('img_literatura','iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mNQX5cARwzEcQDy0xNRjfO4SgAAAABJRU5ErkJggg=='),
('img_artes_visuales','iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mMQW9AKRwzEcQD5MxOxBcA74gAAAABJRU5ErkJggg=='),
('img_patrimonio','iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mNYEKQLRwzEcQDZ0xHxT7x8GQAAAABJRU5ErkJggg==');
