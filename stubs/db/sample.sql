-- Sample data for the database stand-in: the login role DEMO (password demo) with its schema,
-- a second schema GLOBAL that shares an analytic workspace with DEMO, synonyms, and one cube and
-- one dimension per schema in the OLAP catalog.
DO $$
BEGIN
  IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'DEMO') THEN
    CREATE ROLE "DEMO" LOGIN;
  END IF;
END
$$;
ALTER ROLE "DEMO" PASSWORD 'demo';

CREATE SCHEMA "DEMO" AUTHORIZATION "DEMO";
SET ROLE "DEMO";
CREATE TABLE "DEMO"."DEPT" ("DEPTNO" integer PRIMARY KEY, "DNAME" text, "LOC" text);
CREATE TABLE "DEMO"."EMP" ("EMPNO" integer PRIMARY KEY, "ENAME" text,
                           "DEPTNO" integer REFERENCES "DEMO"."DEPT");
CREATE TABLE "DEMO"."EMP_HISTORY" ("EMPNO" integer, "CHANGED" date);
CREATE TABLE "DEMO"."AW$DEMO" ("PS#" integer, "GEN#" integer, "AWLOB" bytea);
CREATE VIEW "DEMO"."EMP_VIEW" AS SELECT "EMPNO", "ENAME" FROM "DEMO"."EMP";
CREATE VIEW "DEMO"."EMP_DEPT_VIEW" AS
  SELECT e."ENAME", d."DNAME" FROM "DEMO"."EMP" e JOIN "DEMO"."DEPT" d USING ("DEPTNO");
CREATE VIEW "DEMO"."DEPT_VIEW" AS SELECT "DEPTNO", "DNAME" FROM "DEMO"."DEPT";
RESET ROLE;

CREATE SCHEMA "GLOBAL";
CREATE TABLE "GLOBAL"."AW$GLOBAL" ("PS#" integer, "GEN#" integer, "AWLOB" bytea);
CREATE TABLE "GLOBAL"."PRODUCTS" ("PRODUCT_ID" integer, "PRODUCT_NAME" text);
GRANT USAGE ON SCHEMA "GLOBAL" TO "DEMO";
GRANT SELECT ON "GLOBAL"."AW$GLOBAL" TO "DEMO";

INSERT INTO all_synonyms VALUES
  ('DEMO', 'EMPLOYEES', 'DEMO', 'EMP'),
  ('DEMO', 'EMP_SYN', 'DEMO', 'EMP_HISTORY'),
  ('DEMO', 'DEPARTMENTS', 'DEMO', 'DEPT'),
  ('DEMO', '/EMP_LINK', 'DEMO', 'EMP'),
  ('DEMO', 'COM/EMP', 'DEMO', 'EMP'),
  ('DEMO', 'EMP_DUAL', 'SYS', 'DUAL'),
  ('PUBLIC', 'DEPT', 'DEMO', 'DEPT'),
  ('PUBLIC', 'GLOBAL_AW', 'GLOBAL', 'AW$GLOBAL');

INSERT INTO olap_cube_registry VALUES ('DEMO', 'SALES_CUBE');
INSERT INTO olap_aw_cube_registry VALUES ('GLOBAL', 'GLOBAL', 'UNITS_CUBE');
INSERT INTO olap_dimension_registry VALUES ('DEMO', 'TIME'), ('GLOBAL', 'PRODUCT');
DO $$ BEGIN PERFORM cwm2_olap_metadata_refresh.mr_refresh(); END $$;
