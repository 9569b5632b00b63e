-- Example data: a few studies in the worklist, two archives (ARCH1, ARCH2).
DROP ALL OBJECTS;
RUNSCRIPT FROM 'src/main/resources/mellevex/schema.sql';
INSERT INTO Dcstudy VALUES
  ('1.2.1', 'A100', 'P1', '20261201', 'CT', 'HEAD', 'Doe^Jane', '', 'no', 'LOW', 'HUB1'),
  ('1.2.2', 'A200', 'P2', '20261203', 'MR', 'KNEE', 'Roe^Rick', NULL, 'no', '10', 'HUB2'),
  ('1.2.3', 'A200', 'P2', '20261130', 'MR', 'KNEE', 'Roe^Rick', NULL, 'no', 'ROUTINE', 'HUB1'),
  ('1.2.4', 'A300', 'P3', '20261110', 'CR', 'CHEST', 'Poe^Pat', 'Teaching', 'no', 'HIGH', NULL),
  ('1.2.5', 'A400', 'P4', '20261105', 'US', 'ABDOMEN', 'Loe^Lou', NULL, 'yes', '30', NULL);
INSERT INTO Eparchive VALUES
  ('1.2.1', 'A100', 'P1', '20261201', 'CT', 'HEAD', 'Doe^Jane', 'ARCH1'),
  ('1.2.1', 'A100', 'P1', '20261201', 'CT', 'HEAD', 'Doe^Jane', 'ARCH2'),
  ('1.1.9', 'A050', 'P1', '20250101', 'CT', 'HEAD', 'Doe^Jane', 'ARCH1');
INSERT INTO Autoretrieve VALUES
  ('1.1.9', 'A050', 'P1', '20250101', 'CT', 'HEAD', 'Doe^Jane', 'ARCH2');
